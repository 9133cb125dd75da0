// Stand-in for AigeStudio WheelPicker's WheelDatePicker (the library is not served): three columns
// (year, month, day) built in code; drag a column up or down, or tap a neighbouring item, to pick.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lays out year, month and day columns side by side, each a stack of plain text items centred on
 * the selected number, which steps by whole items on a drag or jumps on a tap, with none of the
 * library wheel's fling or scroll animation; changing the year or month clamps the day to that
 * month's length.
 */
public class WheelDatePicker extends LinearLayout {

    private final Column yearColumn;
    private final Column monthColumn;
    private final Column dayColumn;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Runnable onYearOrMonth = new Runnable() {
            @Override
            public void run() {
                updateDays();
            }
        };
        // Starts on today's date.
        Calendar today = Calendar.getInstance();
        yearColumn = new Column(context, 1900, 2100, today.get(Calendar.YEAR), onYearOrMonth);
        monthColumn = new Column(context, 1, 12, today.get(Calendar.MONTH) + 1, onYearOrMonth);
        dayColumn = new Column(context, 1, 31, today.get(Calendar.DAY_OF_MONTH), null);
        addView(yearColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(monthColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(dayColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        updateDays();
    }

    /** Keeps the day column within the days of the selected month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearColumn.value, monthColumn.value - 1, 1);
        dayColumn.setRange(1, month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setVisibleItemCount(int count) {
        yearColumn.visibleCount = count;
        monthColumn.visibleCount = count;
        dayColumn.visibleCount = count;
        refreshColumns();
    }

    public void setSelectedItemTextColor(int color) {
        yearColumn.selectedColor = color;
        monthColumn.selectedColor = color;
        dayColumn.selectedColor = color;
        refreshColumns();
    }

    public void setItemTextColor(int color) {
        yearColumn.itemColor = color;
        monthColumn.itemColor = color;
        dayColumn.itemColor = color;
        refreshColumns();
    }

    /** The size is in pixels. */
    public void setItemTextSize(int size) {
        yearColumn.textSize = size;
        monthColumn.textSize = size;
        dayColumn.textSize = size;
        refreshColumns();
    }

    private void refreshColumns() {
        yearColumn.refresh();
        monthColumn.refresh();
        dayColumn.refresh();
    }

    public void setSelectedYear(int year) {
        yearColumn.setValue(year);
    }

    /** month is 1-12. */
    public void setSelectedMonth(int month) {
        monthColumn.setValue(month);
    }

    public void setSelectedDay(int day) {
        dayColumn.setValue(day);
    }

    /** The selected date as "yyyy-MM-dd". */
    public String getCurrentDate() {
        // This stub returns a formatted string, whereas the library's getCurrentDate returns a
        // java.util.Date.
        return String.format(Locale.US, "%04d-%02d-%02d", yearColumn.value, monthColumn.value, dayColumn.value);
    }

    /** One column of numbers from min to max; the middle item is the selected value. */
    private static class Column extends LinearLayout {

        private int min;
        private int max;
        private int value;
        private final Runnable onChange;
        private int visibleCount = 5;
        private int selectedColor = 0xFF000000;
        private int itemColor = 0xFF999999;
        private int textSize;
        private float lastY;
        private boolean moved;

        Column(Context context, int min, int max, int value, Runnable onChange) {
            super(context);
            setOrientation(VERTICAL);
            this.min = min;
            this.max = max;
            this.value = value;
            this.onChange = onChange;
            refresh();
        }

        void setRange(int min, int max) {
            this.min = min;
            this.max = max;
            setValue(value);
        }

        /** Clamps to the range; calls onChange when the value changes. */
        void setValue(int newValue) {
            newValue = Math.max(min, Math.min(max, newValue));
            boolean changed = newValue != value;
            value = newValue;
            refresh();
            if (changed && onChange != null) {
                onChange.run();
            }
        }

        void refresh() {
            if (getChildCount() != visibleCount) {
                removeAllViews();
                int padding = (int) (6 * getResources().getDisplayMetrics().density);
                for (int i = 0; i < visibleCount; i++) {
                    TextView item = new TextView(getContext());
                    item.setGravity(Gravity.CENTER);
                    item.setPadding(0, padding, 0, padding);
                    addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
            for (int i = 0; i < visibleCount; i++) {
                TextView item = (TextView) getChildAt(i);
                int shown = value + i - visibleCount / 2;
                item.setText(shown >= min && shown <= max ? String.format(Locale.US, "%02d", shown) : "");
                item.setTextColor(i == visibleCount / 2 ? selectedColor : itemColor);
                if (textSize > 0) {
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float itemHeight = getHeight() / (float) visibleCount;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    moved = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging up by one item height moves to the next value.
                    int steps = (int) ((lastY - event.getY()) / itemHeight);
                    if (steps != 0) {
                        moved = true;
                        lastY -= steps * itemHeight;
                        setValue(value + steps);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap selects the tapped item.
                    if (!moved) {
                        int index = (int) (event.getY() / itemHeight);
                        setValue(value + index - visibleCount / 2);
                    }
                    break;
            }
            return true;
        }
    }
}
