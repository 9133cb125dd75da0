/*
 * Small count badge. Its measured width depends only on how many characters it shows, and its
 * height is a fixed 14 dp, both subject to the parent's measure spec. setMessageCount hides the
 * badge at zero and caps the text at "99+". It asks for a new layout only when the text length,
 * and therefore the width, changes; otherwise it just redraws.
 */
package com.jalvarel.soft.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DensityUtil;

public class BadgeView extends AppCompatTextView {

    /**
     * Default height in pixels, 14 dp, set once in initBadge and used as the height in onMeasure.
     */
    private int badgeSize;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBadge(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultWidth = 0;
        int defaultHeight = badgeSize;

        // Empty text gives zero width, one character 14 dp, two characters 18 dp, three or more 22
        // dp. Example: "99+" has length 3, so 22 dp, which is 44 px at density 2.
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            defaultWidth = 0;
        } else if (text.length() == 1) {
            defaultWidth = DensityUtil.dp2px(getContext(), 14.0F);
        } else if (text.length() == 2) {
            defaultWidth = DensityUtil.dp2px(getContext(), 18.0F);
        } else {
            defaultWidth = DensityUtil.dp2px(getContext(), 22.0F);
        }

        widthSize = measureDimension(widthMode, widthSize, defaultWidth);
        heightSize = measureDimension(heightMode, heightSize, defaultHeight);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * EXACTLY keeps the parent's size, UNSPECIFIED uses the default, and AT_MOST takes the smaller
     * of the two. Example: AT_MOST 30 px with a 44 px default gives 30.
     */
    private int measureDimension(int mode, int size, int defaultSize) {
        int newSize = size;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                newSize = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                newSize = Math.min(defaultSize, size);
                break;
            default:
                break;
        }
        return newSize;
    }

    private void initBadge(Context context) {
        badgeSize = DensityUtil.dp2px(context, 14.0F);
        setTextColor(Color.WHITE);
        setTextSize(10.0F);
        setBackgroundResource(R.drawable.bg_badge);
        setGravity(Gravity.CENTER);
    }

    public void setMessageCount(int count) {
        if (count == 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            setVisibility(View.INVISIBLE);
        } else {
            boolean needLayout = true;
            // A negative count also takes this branch and shows its minus sign.
            if (count < 100) {
                String countText = String.valueOf(count);
                // Example: going from 9 to 10 changes the length from one to two and triggers a
                // relayout; going from 10 to 42 keeps two characters and only redraws.
                needLayout = getText().length() != countText.length();
                setText(countText);
            } else {
                needLayout = getText().length() != 3;
                setText("99+");
            }
            setVisibility(View.VISIBLE);
            if (needLayout) {
                requestLayout();
            } else {
                invalidate();
            }
        }
    }
}
