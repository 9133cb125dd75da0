/*
 * Form row with an optional red asterisk, a label, a right-aligned EditText, an optional right
 * arrow and a bottom divider, all built in code from XML attributes. The row switches between a
 * single-line and a double-line height as its text changes; this check runs again on the first
 * window focus change. Touches on an enabled EditText reach it directly. The row takes every other
 * touch, and on release it opens the keyboard for an enabled field or reports a tap to the
 * listener otherwise.
 */
package com.jalvarel.soft.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DensityUtil;

public class InformationView extends RelativeLayout implements TextWatcher {

    /**
     * Initial values read from XML; value and editable are also updated later by their setters.
     */
    private String label;
    private String value;
    private String hint;
    private boolean required;
    private boolean editable;
    private boolean showArrow;
    /**
     * Called on release only while the EditText is disabled.
     */
    private OnViewTapListener listener;
    private EditText editText;
    /**
     * EditText width in pixels above which the row switches to the double-line height.
     */
    private int singleLineWidth;
    private int singleLineHeight;
    private int multiLineHeight;
    /**
     * Lets onWindowFocusChanged size the row only the first time it runs.
     */
    private boolean firstLayout = true;

    public interface OnViewTapListener {
        void onTap(View view);
    }
    public InformationView(Context context) {
        this(context, null);
    }

    public InformationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Without attributes, label, value and hint stay null and the flags stay false, giving a
        // disabled row with no asterisk or arrow.
        if (attributeSet != null) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.InformationView);
            if (ta != null) {
                label = ta.getString(R.styleable.InformationView_label);
                value = ta.getString(R.styleable.InformationView_value);
                hint = ta.getString(R.styleable.InformationView_hint);
                required = ta.getBoolean(R.styleable.InformationView_required, false);
                editable = ta.getBoolean(R.styleable.InformationView_editable, false);
                showArrow = ta.getBoolean(R.styleable.InformationView_showArrow, false);
                ta.recycle();
            }
        }

        singleLineWidth = DensityUtil.dp2px(getContext(), 280.0F);//正好一行显示的宽度
        singleLineHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height);
        multiLineHeight = getResources().getDimensionPixelSize(R.dimen.double_line_height);

        // Left margins stack: the first child sits at 17 dp, and when the asterisk takes that slot
        // the label moves 13 dp further, to 30 dp.
        int lastMarginLeft = DensityUtil.dp2px(context, 17.0F);
        if (required) {
            TextView requiredLabel = new TextView(context);
            requiredLabel.setTextSize(18);
            requiredLabel.setTextColor(ContextCompat.getColor(context, R.color.red));
            requiredLabel.setText("*");
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.leftMargin = lastMarginLeft;
            addView(requiredLabel, layoutParams);

            lastMarginLeft += DensityUtil.dp2px(context, 13.0F);
        }

        TextView labelView = new TextView(context);
        labelView.setTextSize(16);
        labelView.setTextColor(ContextCompat.getColor(context, R.color.text_020433));
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }
        LayoutParams labelLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelLayoutParams.leftMargin = lastMarginLeft;
        addView(labelView, labelLayoutParams);

        // Right margins stack the same way: 17 dp, plus 24 dp when the arrow sits at the edge, so
        // the EditText then ends 41 dp from the right.
        int lastMarginRight = DensityUtil.dp2px(context, 17.0F);
        editText = new EditText(context);
        editText.setTextSize(16);
        editText.setTextColor(ContextCompat.getColor(context, R.color.text_404B69));
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.text_95A0B6));
        editText.setBackground(null);
        editText.setGravity(Gravity.RIGHT);
        // Registered before the initial value is set, so every later text change, including those
        // made through the setters, can resize the row.
        editText.addTextChangedListener(this);

        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.setEnabled(editable);

        // The arrow overrides the editable attribute: a row with showArrow starts disabled even
        // when editable is true.
        if (showArrow) {
            editText.setEnabled(false);
            ImageView arrowView = new ImageView(context);
            arrowView.setImageResource(R.drawable.icon_list_arrow_right);
            LayoutParams arrowLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowLayoutParams.rightMargin = lastMarginRight;
            addView(arrowView, arrowLayoutParams);

            lastMarginRight += DensityUtil.dp2px(context, 24.0F);
        }

        LayoutParams inputLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputLayoutParams.rightMargin = lastMarginRight;
        // Keeps at least 68 dp between the row's left edge and the input.
        inputLayoutParams.leftMargin = DensityUtil.dp2px(context, 68.0F);
        addView(editText, inputLayoutParams);

        View dividerView = new View(context);
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.dividerColor));
        // The divider is 1 pixel high, not 1 dp.
        LayoutParams dividerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(dividerView, dividerLayoutParams);

        setBackgroundColor(Color.WHITE);
    }

    public void setValueText(String text) {
        value = text;
        // A null text shows as an empty field, while value keeps the null.
        editText.setText(text == null ? "" : text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setMaxLenth(int length) {
        // Replaces any filters already set on the EditText.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Can re-enable a row whose arrow disabled it during construction.
     */
    public void setEditable(boolean isEdit) {
        editable = isEdit;
        editText.setEnabled(isEdit);
    }

    public String getValueText() {
        // Returns the trimmed text, so input made only of spaces reads as empty.
        return editText.getText().toString().trim();
    }

    public void setListener(OnViewTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without a parent (a value set while the view is built) there are no layout params yet;
        // onWindowFocusChanged sizes the row later.
        if (getLayoutParams() == null) {
            return;
        }
        // 0 keeps the current height (empty text in a narrow field), 1 asks for the single-line
        // height, 2 for the double-line one. Width is checked first: at density 3, 280 dp is 840
        // px, so an EditText 900 px wide selects 2 whatever its text.
        int newLine = 0;
        if (editText.getWidth() > singleLineWidth) {
            newLine = 2;
        } else if (s.length() > 0) {
            newLine = 1;
        }

        int lastHeight = getHeight();
        // Layout params are rewritten only when the current height differs, which avoids a
        // relayout on every keystroke.
        if (newLine == 1 && lastHeight != singleLineHeight) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = singleLineHeight;
            setLayoutParams(layoutParams);
        } else if (newLine == 2 && lastHeight != multiLineHeight) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = multiLineHeight;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the first focus change the row normally has a parent, so the early return in
        // afterTextChanged no longer applies and the initial text can size the row.
        if (firstLayout) {
            firstLayout = false;
            afterTextChanged(editText.getText());
        }
    }

    /**
     * 弹出键盘
     */
    private void showSoftKeyboard() {
        editText.requestFocus();
        // Putting the cursor at the end lets typing continue after the current value.
        editText.setSelection(editText.getText().length());
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a touch inside an enabled EditText's hit rect takes the normal interception path;
        // the row takes every other touch.
        if (editText.isEnabled()) {
            Rect editTextRect = new Rect();
            editText.getHitRect(editTextRect);
            if (editTextRect.contains((int) ev.getX(), (int) ev.getY())) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts. Returning true for every action keeps the whole gesture on this
        // row, so the release arrives here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (editText.isEnabled()) {
                    showSoftKeyboard();
                } else {
                    if (listener != null) {
                        listener.onTap(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
