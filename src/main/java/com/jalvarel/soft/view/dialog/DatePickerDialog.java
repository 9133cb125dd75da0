/*
 * Shows a titled wheel date picker and hands the picked date to OnDateConfirmListener when the
 * confirm view is tapped. The constructor stores the title, an optional initial date and the
 * listener. onCreate inflates the layout, clears the window background and wires the views in
 * bindViews. The initial date is read as year, month and day separated by hyphens. The string
 * returned is whatever WheelDatePicker.getCurrentDate produces, passed on unchanged.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DensityUtil;

/**
 * desc: 日期选择对话框
 */

public class DatePickerDialog extends Dialog {

    private String title;
    private String initialDate;
    private OnDateConfirmListener listener;
    private WheelDatePicker datePicker;

    public DatePickerDialog(@NonNull Context context, String title, String initialDate, OnDateConfirmListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        this.initialDate = initialDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        // An ARGB color with zero alpha removes the default dialog frame, so only the layout's own
        // background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(title);
        datePicker = (WheelDatePicker) findViewById(R.id.date_picker);
        // Three rows of each wheel are visible, with the selected row in the middle drawn in the
        // primary color.
        datePicker.setVisibleItemCount(3);
        datePicker.setSelectedItemTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        datePicker.setItemTextColor(ContextCompat.getColor(getContext(), R.color.text_95A0B6));
        datePicker.setItemTextSize(DensityUtil.dp2px(getContext(), 30f));
        //set initial date
        if (!TextUtils.isEmpty(initialDate)) {
            // For example "2020-05-17" splits into ["2020","05","17"], giving year 2020, month 5
            // and day 17. A string with fewer than three parts, or with a non-numeric part, throws
            // inside the try and the exception is printed. Fields set before the failing one stay
            // set; the rest keep the picker's default.
            String[] dates = initialDate.split("-");
            try {
                datePicker.setSelectedYear(Integer.parseInt(dates[0]));
                datePicker.setSelectedMonth(Integer.parseInt(dates[1]));
                datePicker.setSelectedDay(Integer.parseInt(dates[2]));
            } catch (Exception e) {
                e.printStackTrace();
            }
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
                // The listener is called without a null check, so the constructor must receive
                // one. It runs before dismiss, so the dialog is still showing during the callback.
                String date = datePicker.getCurrentDate();
                listener.onDateSelected(date);
                dismiss();
            }
        });
    }

    public interface OnDateConfirmListener {
        void onDateSelected(String date);
    }

}
