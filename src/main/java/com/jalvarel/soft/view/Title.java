/*
 * Header bar with a bottom divider, a centred title and an optional back-arrow button on the left.
 * The divider is added when the bar is constructed. The title TextView and the button ImageView
 * are created on the first call to their setters and reused afterwards, so repeated calls change
 * the text or the listener without adding more views.
 */
package com.jalvarel.soft.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DensityUtil;

public class Title extends RelativeLayout {

    /**
     * Both stay null until their setter first runs.
     */
    private TextView titleView;
    private ImageView leftButtonView;

    public Title(Context context) {
        this(context, null);
    }

    public Title(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Title(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addDivider(context, attrs);
    }

    private void addDivider(Context context, AttributeSet attrs) {
        View divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dividerColor));
        // 1 pixel high and full width, pinned to the bottom edge.
        LayoutParams dividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerLayoutParams);
    }

    public void setMiddleText(String text) {
        // Created once with 18sp text, centred in the bar; later calls only change the text.
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setTextSize(18);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_020433));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(titleView, layoutParams);
        }

        titleView.setText(text);
    }

    public void setMiddleText(int resId) {
        // Resolves the string resource, then follows the same lazy creation path.
        setMiddleText(getContext().getString(resId));
    }

    public void setLeftButton(OnClickListener listener) {
        if (leftButtonView == null) {
            // 8 dp of padding on every side enlarges the tap area around the arrow icon; the
            // button sits 9 dp from the left edge, vertically centred.
            int padding = DensityUtil.dp2px(getContext(), 8.0F);
            leftButtonView = new ImageView(getContext());
            leftButtonView.setPadding(padding, padding, padding, padding);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 9.0F);
            addView(leftButtonView, layoutParams);
        }

        // The icon is set again on every call, and the new listener replaces any earlier one.
        leftButtonView.setImageResource(R.drawable.icon_title_arrow_left);
        leftButtonView.setOnClickListener(listener);
    }

}
