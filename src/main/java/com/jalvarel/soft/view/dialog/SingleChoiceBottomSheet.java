/*
 * Presents a list of strings as full-width buttons in a bottom sheet and reports the tapped
 * button's index and text. onCreate creates one button per item at runtime, tags each with its
 * index and routes taps to onClick. A separate cancel view only dismisses.
 */
package com.jalvarel.soft.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DensityUtil;

/**
 * desc: 单项选择对话框
 */

public class SingleChoiceBottomSheet extends BottomSheetDialog implements View.OnClickListener {

    private String[] items;
    private OnItemSelectedListener listener;

    public SingleChoiceBottomSheet(@NonNull Context context, String[] items, OnItemSelectedListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_choice_bottom_sheet);
        // Stretches the window to fill the screen. The line after it makes the sheet container
        // transparent, so only the inflated layout's own background is drawn.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // design_bottom_sheet is the id of the sheet container that the design library's
        // BottomSheetDialog wraps the content in.
        findViewById(R.id.design_bottom_sheet).setBackgroundColor(0x00000000);

        LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons_ll);
        int buttonHeight = DensityUtil.dp2px(getContext(), 50f);
        int textColor = ContextCompat.getColor(getContext(), R.color.text_020433);
        for (int i = 0; i < items.length; i++) {
            TextView button = new TextView(getContext());
            button.setText(items[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(20f);
            button.setTextColor(textColor);
            // Stores the array index, boxed as an Integer, so that onClick can read it back.
            button.setTag(i);
            button.setOnClickListener(this);
            buttonsLayout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        }

        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // The third button, for example, is tagged 2, which gives onItemSelected(2, items[2]). The
        // listener is called without a null check, so the constructor must receive one.
        int index = (int) view.getTag();
        listener.onItemSelected(index, items[index]);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String value);
    }

}
