/*
 * Builds one radio button per item inside a linear layout, checks the one at checkedIndex, and on
 * a tap reports that position and text to the listener and closes; cancel closes without
 * reporting. The buttons are made in bindViews, called from onCreate, so the array is read when
 * the dialog is created.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DensityUtil;

/**
 * desc: 单项选择对话框
 */

public class SingleChoiceDialog extends Dialog {

    private String title;
    private String[] items;
    private int checkedIndex;
    private ItemSelectListener listener;

    /**
     * checkedIndex marks the current value; -1 leaves every item unchecked.
     */
    public SingleChoiceDialog(@NonNull Context context, String title, String[] items, int checkedIndex, ItemSelectListener listener) {
        super(context);
        this.title = title;
        this.items = items;
        this.checkedIndex = checkedIndex;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_choice);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(title);
        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.items_ll);

        // Every row is full width and 44dp high, like the multi choice dialog.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 44));
        int textColor = ContextCompat.getColor(getContext(), R.color.text_020433);
        for (int i = 0; i < items.length; i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext());
            radioButton.setText(items[i]);
            // Only the button at checkedIndex starts checked; a plain LinearLayout is no
            // RadioGroup, but since a tap closes the dialog no other button needs unchecking.
            radioButton.setChecked(i == checkedIndex);
            radioButton.setTextColor(textColor);
            // 16 scaled pixels, setTextSize's default unit.
            radioButton.setTextSize(16);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            // A final copy so each listener keeps its own index: with three items the second
            // button reports 1 and items[1].
            final int position = i;
            // Picking an item reports it and closes the dialog.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener has to be non-null, since it is called without a check.
                    listener.onItemSelected(position, items[position]);
                    dismiss();
                }
            });
            // Each button gets the full-width, 44dp row params built above.
            itemsLayout.addView(radioButton, params);
        }

        // Cancel closes without calling the listener.
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface ItemSelectListener {
        /**
         * position indexes the items array; value is items[position].
         */
        void onItemSelected(int position, String value);
    }

}
