/*
 * Shows a titled column of checkboxes, one per item, and returns their checked states as a boolean
 * array on confirm. bindViews builds the checkboxes at runtime in item order, using the optional
 * checked array for their starting states. Confirm reads the states back by child index into that
 * same array before calling the listener. At least one box must be checked; otherwise a toast
 * appears and the dialog stays open.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DensityUtil;
import com.jalvarel.soft.util.ToastUtils;

/**
 * desc: 多项选择对话框
 */

public class MultiChoiceDialog extends Dialog {

    private String[] items;
    /**
     * Serves as both input and output. On confirm its entries are overwritten, so an array
     * supplied by the caller is the same object the listener receives.
     */
    private boolean[] checked;
    private OnChoicesConfirmListener listener;
    private String title;
    private LinearLayout checkboxContainer;

    public MultiChoiceDialog(@NonNull Context context, String title, String[] items, @Nullable boolean[] checked, OnChoicesConfirmListener listener) {
        super(context);
        this.title = title;
        this.items = items;
        this.checked = checked;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multi_choice);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(title);
        checkboxContainer = (LinearLayout) findViewById(R.id.checkbox_ll);

        final Context context = getContext();
        // A single params object is shared by every checkbox: full width and 44dp high.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 44));
        int textColor = ContextCompat.getColor(getContext(), R.color.text_020433);

        if (checked == null) {
            // Null means nothing is preselected, so a fresh all-false array the size of items is
            // created.
            checked = new boolean[items.length];
        }
        int length = items.length;
        for (int i = 0; i < length; i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(context);
            checkBox.setText(items[i]);
            // Indexed by item position, so a supplied array needs at least items.length entries.
            if (checked[i]) {
                checkBox.setChecked(true);
            }
            checkBox.setButtonDrawable(R.drawable.selector_checkbox);
            checkBox.setTextColor(textColor);
            checkBox.setTextSize(16);
            checkBox.setGravity(Gravity.CENTER_VERTICAL);
            checkboxContainer.addView(checkBox, params);
        }

        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, nothing is read back or validated, and confirm only closes
                // the dialog.
                if (listener != null) {
                    final int childCount = checkboxContainer.getChildCount();
                    int counter = 0;
                    for (int i = 0; i < childCount; i++) {
                        // Child i is read as item i, which relies on the checkboxes having been
                        // added in item order.
                        checked[i] = ((CheckBox) checkboxContainer.getChildAt(i)).isChecked();
                        if (checked[i]) {
                            counter++;
                        }
                    }
                    // For example, three items all left unchecked give a counter of 0, so the
                    // toast shows and the listener is not called.
                    if (counter == 0) {
                        ToastUtils.show(getContext(), R.string.choose_one_school_at_last);
                        return;
                    }
                    listener.onChoicesConfirmed(checked);
                }
                dismiss();
            }
        });
    }

    public interface OnChoicesConfirmListener {
        void onChoicesConfirmed(boolean[] selected);
    }

}
