/*
 * Combines an hour wheel and a minute wheel, inflated from a layout, into one time picker that
 * reports the pair as an "HH:mm" string. The constructor registers this object as the item
 * listener of both inner wheels, so every scroll lands in onItemSelected. That method parses the
 * chosen text into the hour or minute field and then notifies the time listener. Style setters
 * forward the same value to both wheels, and the matching getters return the hour wheel's value
 * only when both wheels agree, throwing otherwise. Operations tied to a single wheel's data,
 * positions or listeners throw UnsupportedOperationException.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalvarel.wheelpicker.R;

import java.util.List;

/**
 * 滚轮时间选择器
 */
public class WheelTimePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener, com.aigestudio.wheelpicker.a_2,com.aigestudio.wheelpicker.b_2, e_2, f_2,h {
    /**
     * Receives the formatted time after every wheel selection; it stays null until
     * setOnTimeSelectedListener is called, and until then selections only update the fields.
     */
    private h.a_2 listener;

    // Picker
    private WheelHourPicker hourPicker;
    private WheelMinutePicker minutePicker;

    private Paint paint;
    /**
     * Last known hour and minute, seeded from the wheels in the constructor and updated by
     * selections and by the setters; getCurrentTime formats these fields rather than querying the
     * wheels.
     */
    private int hour;
    private int minute;

    public WheelTimePicker(Context context) {
        // Delegates with null attributes so both constructors share one inflate-and-wire sequence.
        this(context, null);
    }

    public WheelTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // findViewById below find the two wheels; the casts require the layout to declare those
        // ids with these wheel types.
        LayoutInflater.from(context).inflate(R.layout.view_wheel_time_picker2, this);

        hourPicker = (WheelHourPicker) findViewById(R.id.wheel_time_picker_hour);
        minutePicker = (WheelMinutePicker) findViewById(R.id.wheel_time_picker_minute);

        // Both wheels report to this object, and onItemSelected tells them apart by view id.
        hourPicker.setOnItemSelectedListener(this);
        minutePicker.setOnItemSelectedListener(this);

        // Seeds the fields so getCurrentTime returns a time before any scroll happens.
        hour = hourPicker.getCurrentHour();
        minute = minutePicker.getCurrentMinute();
    }

    /**
     * Any wheel whose id is not the hour id is treated as the minute wheel. The item data is cast
     * to String and parsed, so the wheels must supply numeric text. For hour "9" and minute "5"
     * the listener receives "09:05", because %02d pads each value to two digits.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker.getId() == R.id.wheel_time_picker_hour) {
            hour = Integer.parseInt((String) data);
        } else{
            minute = Integer.parseInt((String) data);
        }
        if (null != listener) {
            listener.a(this, String.format("%02d:%02d", hour, minute));
        }
    }


    /**
     * Reads the hour wheel directly, unlike getCurrentTime, which uses the cached field.
     */
    @Override
    public int getSelectedHour() {
        return hourPicker.getSelectedHour();
    }

    /**
     * Updates the cached hour first, so getCurrentTime reflects the new value even before the
     * wheel calls back.
     */
    @Override
    public void setSelectedHour(int h) {
        hour = h;
        hourPicker.setSelectedHour(h);
    }

    @Override
    public int getCurrentHour() {
        return hourPicker.getCurrentHour();
    }

    @Override
    public int getSelectedMinute() {
        return minutePicker.getSelectedMinute();
    }

    /**
     * Same order as setSelectedHour: the cached minute first, then the wheel.
     */
    @Override
    public void setSelectedMinute(int m) {
        minute = m;
        minutePicker.setSelectedMinute(m);
    }

    @Override
    public int getCurrentMinute() {
        return minutePicker.getCurrentMinute();
    }

    @Override
    public void setDebug(boolean isDebug) {
        hourPicker.setDebug(isDebug);
        minutePicker.setDebug(isDebug);
    }

    /**
     * Returns the shared count only when both wheels agree. setVisibleItemCount keeps them equal,
     * but a count set on one wheel alone makes this throw ArithmeticException.
     */
    @Override
    public int getVisibleItemCount() {
        if (hourPicker.getVisibleItemCount() != minutePicker.getVisibleItemCount()) {
            throw new ArithmeticException("Can not get visible item count correctly from" +
                    "WheelTimePicker!");
        }
        return hourPicker.getVisibleItemCount();
    }

    @Override
    public void setVisibleItemCount(int count) {
        hourPicker.setVisibleItemCount(count);
        minutePicker.setVisibleItemCount(count);
    }

    /**
     * True only when both wheels return true.
     */
    @Override
    public boolean a() {
        return hourPicker.a() && minutePicker.a();
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        hourPicker.setCyclic(isCyclic);
        minutePicker.setCyclic(isCyclic);
    }

    /**
     * Throws because both wheels' item callbacks already go to this object; selections are exposed
     * as time strings through setOnTimeSelectedListener instead.
     */
    @Override
    public void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        throw new UnsupportedOperationException("You can not set OnItemSelectedListener for" +
                "WheelTimePicker");
    }

    /**
     * This and the position and data methods that follow throw, because the composite has no
     * single list or position of its own; each wheel holds its own.
     */
    @Override
    public int getSelectedItemPosition() {
        throw new UnsupportedOperationException("You can not get position of selected item from" +
                "WheelTimePicker");
    }

    @Override
    public void setSelectedItemPosition(int position) {
        throw new UnsupportedOperationException("You can not set position of selected item for" +
                "WheelTimePicker");
    }

    @Override
    public int getCurrentItemPosition() {
        throw new UnsupportedOperationException("You can not get position of current item from" +
                "WheelTimePicker");
    }

    @Override
    public List getData() {
        throw new UnsupportedOperationException("You can not get data source from " +
                "WheelTimePicker");
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You don't need to set data source for" +
                "WheelTimePicker");
    }

    @Override
    public void setSameWidth(boolean hasSameSize) {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelTimePicker");
    }

    /**
     * Throws like setSameWidth, with the same message.
     */
    @Override
    public boolean b() {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelTimePicker");
    }

    @Override
    public void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener onWheelChangeListener) {
        throw new UnsupportedOperationException("WheelTimePicker unsupport " +
                "setOnWheelChangeListener");
    }

    @Override
    public String getMaximumWidthText() {
        throw new UnsupportedOperationException("You can not get maximum width text from" +
                "WheelTimePicker");
    }

    @Override
    public void setMaximumWidthText(String text) {
        throw new UnsupportedOperationException("You don't need to set maximum width text for" +
                "WheelTimePicker");
    }

    @Override
    public int getMaximumWidthTextPosition() {
        throw new UnsupportedOperationException("You can not get maximum width text position" +
                "from WheelTimePicker");
    }

    @Override
    public void setMaximumWidthTextPosition(int position) {
        throw new UnsupportedOperationException("You don't need to set maximum width text" +
                "position for WheelTimePicker");
    }

    /**
     * Like the other paired getters, it compares both wheels and returns the hour wheel's value
     * only on a match, throwing RuntimeException when they differ.
     */
    @Override
    public int getSelectedItemTextColor() {
        if (hourPicker.getSelectedItemTextColor() != minutePicker.getSelectedItemTextColor()) {
            throw new RuntimeException("Can not get color of selected item text correctly from" +
                    "WheelTimePicker!");
        }
        return hourPicker.getSelectedItemTextColor();
    }

    @Override
    public void setSelectedItemTextColor(int color) {
        hourPicker.setSelectedItemTextColor(color);
        minutePicker.setSelectedItemTextColor(color);
    }

    @Override
    public int getItemTextColor() {
        if (hourPicker.getItemTextColor() != minutePicker.getItemTextColor()) {
            throw new RuntimeException("Can not get color of item text correctly from" +
                    "WheelTimePicker!");
        }
        return hourPicker.getItemTextColor();
    }

    @Override
    public void setItemTextColor(int color) {
        hourPicker.setItemTextColor(color);
        minutePicker.setItemTextColor(color);
    }

    @Override
    public int getItemTextSize() {
        if (hourPicker.getItemTextSize() != minutePicker.getItemTextSize()) {
            throw new RuntimeException("Can not get size of item text correctly from" +
                    "WheelTimePicker!");
        }
        return hourPicker.getItemTextSize();
    }

    @Override
    public void setItemTextSize(int size) {
        hourPicker.setItemTextSize(size);
        minutePicker.setItemTextSize(size);
    }

    @Override
    public int getItemSpace() {
        if (hourPicker.getItemSpace() != minutePicker.getItemSpace()) {
            throw new RuntimeException("Can not get item space correctly from" +
                    " WheelTimePicker!");
        }
        return hourPicker.getItemSpace();
    }

    @Override
    public void setItemSpace(int space) {
        hourPicker.setItemSpace(space);
        minutePicker.setItemSpace(space);
    }

    @Override
    public void setIndicator(boolean hasIndicator) {
        hourPicker.setIndicator(hasIndicator);
        minutePicker.setIndicator(hasIndicator);
    }

    /**
     * True only when both wheels return true; d, e and f below follow the same rule.
     */
    @Override
    public boolean c() {
        return hourPicker.c() && minutePicker.c();
    }

    @Override
    public int getIndicatorSize() {
        if (hourPicker.getIndicatorSize() != minutePicker.getIndicatorSize()) {
            throw new RuntimeException("Can not get indicator size correctly from" +
                    " WheelTimePicker!");
        }
        return hourPicker.getIndicatorSize();
    }

    @Override
    public void setIndicatorSize(int size) {
        hourPicker.setIndicatorSize(size);
        minutePicker.setIndicatorSize(size);
    }

    @Override
    public int getIndicatorColor() {
        if (hourPicker.getIndicatorColor() != minutePicker.getIndicatorColor()) {
            throw new RuntimeException("Can not get indicator color correctly from" +
                    " WheelTimePicker!");
        }
        return hourPicker.getIndicatorColor();
    }

    @Override
    public void setIndicatorColor(int color) {
        hourPicker.setIndicatorColor(color);
        minutePicker.setIndicatorColor(color);
    }

    @Override
    public void setCurtain(boolean hasCurtain) {
        hourPicker.setCurtain(hasCurtain);
        minutePicker.setCurtain(hasCurtain);
    }

    @Override
    public boolean d() {
        return hourPicker.d() && minutePicker.d();
    }

    @Override
    public int getCurtainColor() {
        if (hourPicker.getCurtainColor() != minutePicker.getCurtainColor()) {
            throw new RuntimeException("Can not get curtain color correctly from" +
                    " WheelTimePicker!");
        }
        return hourPicker.getCurtainColor();
    }

    @Override
    public void setCurtainColor(int color) {
        hourPicker.setCurtainColor(color);
        minutePicker.setCurtainColor(color);
    }

    @Override
    public void setAtmospheric(boolean hasAtmospheric) {
        hourPicker.setAtmospheric(hasAtmospheric);
        minutePicker.setAtmospheric(hasAtmospheric);
    }

    @Override
    public boolean e() {
        return hourPicker.e() && minutePicker.e();
    }

    @Override
    public boolean f() {
        return hourPicker.f() && minutePicker.f();
    }

    @Override
    public void setCurved(boolean isCurved) {
        hourPicker.setCurved(isCurved);
        minutePicker.setCurved(isCurved);
    }

    /**
     * Item alignment is not exposed; both the getter and the setter throw.
     */
    @Override
    public int getItemAlign() {
        throw new UnsupportedOperationException("You can not get item align from" +
                " WheelTimePicker");
    }

    @Override
    public void setItemAlign(int align) {
        throw new UnsupportedOperationException("You don't need to set item align for" +
                "WheelTimePicker");
    }

    /**
     * Compares typefaces with equals rather than identity, so equal typeface objects on the two
     * wheels count as a match.
     */
    @Override
    public Typeface getTypeface() {
        if (!hourPicker.getTypeface().equals(minutePicker.getTypeface())) {
            throw new RuntimeException("Can not get typeface correctly from" +
                    " WheelTimePicker!");
        }
        return hourPicker.getTypeface();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        hourPicker.setTypeface(typeface);
        minutePicker.setTypeface(typeface);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    @Override
    public void setOnTimeSelectedListener(h.a_2 listener) {
        this.listener = listener;
    }

    /**
     * Uses the same two-digit format as onItemSelected; for example, hour 14 and minute 0 give
     * "14:00".
     */
    @Override
    public String getCurrentTime() {
        return String.format("%02d:%02d", hour, minute);
    }
}
