/*
 * Presents a fixed wheel of whole-number heights from 1 to 200 inside a LinearLayout, tracks the
 * chosen height, and draws two gray horizontal lines at one third and two thirds of its own
 * height. A scroll on the inner WheelPicker arrives through onItemSelected, which parses the item
 * text into selectedHeight and passes it to the registered OnHeightSelectedListener. Code-driven
 * changes go the other way, through setSelectedHeight and syncWheelPosition. Styling calls pass
 * straight to the inner wheel, while calls that would read or replace its data, positions,
 * alignment or width text throw UnsupportedOperationException.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalvarel.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择身高的WheelPicker
 */
public class WheelHeightPicker extends LinearLayout implements
        WheelPicker.OnItemSelectedListener, com.aigestudio.wheelpicker.a_2,
        com.aigestudio.wheelpicker.b_2, d_2 {
    /**
     * Set once in initView; every delegating method relies on it being non-null, so none may run
     * before construction finishes.
     */
    private WheelPicker wheelPicker;
    /**
     * Starts at 120 and is changed by setSelectedHeight and by wheel scrolls; it always holds a
     * height, never a list position.
     */
    private int selectedHeight;
    private Paint linePaint;
    /**
     * Optional; while null, selections still update selectedHeight but nobody is told.
     */
    private OnHeightSelectedListener heightListener;

    public interface OnHeightSelectedListener {
        /**
         * Receives this picker and the newly chosen height after each wheel selection.
         */
        void a(WheelHeightPicker picker, int height);
    }

    public WheelHeightPicker(Context context) {
        this(context, null);
    }

    public WheelHeightPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so inflation and data setup run exactly once
     * whichever constructor the framework uses.
     */
    public WheelHeightPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Passing this as the root attaches the inflated children directly, which the findViewById
        // call below depends on.
        LayoutInflater.from(context).inflate(R.layout.view_wheel_height_picker, this);

        wheelPicker = (WheelPicker) findViewById(R.id.wheel_picker_height);
        // The wheel's callback is wired straight to this wrapper; this class's own
        // setOnItemSelectedListener throws, so the callback cannot be replaced from outside.
        wheelPicker.setOnItemSelectedListener(this);
        // A three-character sample matching the widest labels, 100 to 200.
        wheelPicker.setMaximumWidthText("000");

        // Heights 1..200, so an item's position is its height minus one
        List<String> data = new ArrayList<>();
        for (int i = 1; i <= 200; i++) {
            data.add(String.valueOf(i));
        }
        wheelPicker.setData(data);
        // The default of 120 becomes wheel position 119 through syncWheelPosition.
        selectedHeight = 120;
        syncWheelPosition();

        // A ViewGroup skips onDraw by default; without this call the two divider lines would never
        // be drawn.
        setWillNotDraw(false);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(Color.rgb(193, 193, 193));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In a ViewGroup, onDraw runs before the children are drawn, so the lines sit beneath the
        // wheel's own drawing.
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        // For a view 300 pixels tall, the lines fall at y = 100 and y = 200, splitting it into
        // equal thirds.
        canvas.drawLine(0, height / 3.0f, width, height / 3.0f, linePaint);
        canvas.drawLine(0, height / 3.0f * 2, width, height / 3.0f * 2, linePaint);
    }

    private void syncWheelPosition() {
        // Converts a height to a list index, for example 175 to 174; the value is passed to the
        // wheel unchecked.
        wheelPicker.setSelectedItemPosition(selectedHeight - 1);
    }

    @Override
    public int getSelectedHeight() {
        return selectedHeight;
    }

    @Override
    public void setSelectedHeight(int selectedHeight) {
        // The field is stored first so that the wheel position computed next matches it.
        this.selectedHeight = selectedHeight;
        syncWheelPosition();
    }

    @Override
    public int getCurrentHeight() {
        // Reads the same field as getSelectedHeight, so both reflect the latest setter call or
        // scroll.
        return selectedHeight;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Item text is always decimal digits built in initView, so parseInt succeeds, for example
        // "175" gives 175.
        if (picker.getId() == R.id.wheel_picker_height) {
            selectedHeight = Integer.parseInt((String) data);
        }
        // The listener is told on every wheel callback and receives the current field value.
        if (heightListener != null) {
            heightListener.a(WheelHeightPicker.this, selectedHeight);
        }
    }

    @Override
    public void setOnHeightSelectedListener(OnHeightSelectedListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        heightListener = listener;
    }

    @Override
    public void setDebug(boolean isDebug) {
        wheelPicker.setDebug(isDebug);
    }

    @Override
    public int getVisibleItemCount() {
        return wheelPicker.getVisibleItemCount();
    }

    @Override
    public void setVisibleItemCount(int count) {
        wheelPicker.setVisibleItemCount(count);
    }

    @Override
    public boolean a() {
        return wheelPicker.a();
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        wheelPicker.setCyclic(isCyclic);
    }

    @Override
    public void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        // Refused so that the inner wheel keeps reporting to this wrapper.
        throw new UnsupportedOperationException("You can not set OnItemSelectedListener for" +
                "WheelHeightPicker");
    }

    @Override
    public int getSelectedItemPosition() {
        // Positions stay hidden; callers work in heights, where position equals height minus one.
        throw new UnsupportedOperationException("You can not get position of selected item from" +
                "WheelHeightPicker");
    }

    @Override
    public void setSelectedItemPosition(int position) {
        throw new UnsupportedOperationException("You can not set position of selected item for" +
                "WheelHeightPicker");
    }

    @Override
    public int getCurrentItemPosition() {
        throw new UnsupportedOperationException("You can not get position of current item from" +
                "WheelHeightPicker");
    }

    @Override
    public List getData() {
        // The data is fixed to the strings "1" through "200".
        throw new UnsupportedOperationException("You can not get data source from WheelHeightPicker");
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You don't need to set data source for" +
                "WheelHeightPicker");
    }

    @Override
    public void setSameWidth(boolean hasSameSize) {
        // Width handling is not exposed for this fixed data set.
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelHeightPicker");
    }

    @Override
    public boolean b() {
        // Throws with the same message as setSameWidth.
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelHeightPicker");
    }

    @Override
    public void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener listener) {
        // Only the height listener is offered as a callback.
        throw new UnsupportedOperationException("WheelHeightPicker unsupport setOnWheelChangeListener");
    }

    @Override
    public String getMaximumWidthText() {
        // The maximum width text is fixed to "000" in initView and is neither read nor changed
        // from outside.
        throw new UnsupportedOperationException("You can not get maximum width text from" +
                "WheelHeightPicker");
    }

    @Override
    public void setMaximumWidthText(String text) {
        throw new UnsupportedOperationException("You don't need to set maximum width text for" +
                "WheelHeightPicker");
    }

    @Override
    public int getMaximumWidthTextPosition() {
        // Like the width text itself, its position is not exposed.
        throw new UnsupportedOperationException("You can not get maximum width text position" +
                "from WheelHeightPicker");
    }

    @Override
    public void setMaximumWidthTextPosition(int position) {
        throw new UnsupportedOperationException("You don't need to set maximum width text" +
                "position for WheelHeightPicker");
    }

    @Override
    public int getSelectedItemTextColor() {
        // Text colors, size, spacing, indicator, curtain, curve and typeface calls all pass
        // through to the inner wheel unchanged.
        return wheelPicker.getSelectedItemTextColor();
    }

    @Override
    public void setSelectedItemTextColor(int color) {
        wheelPicker.setSelectedItemTextColor(color);
    }

    @Override
    public int getItemTextColor() {
        return wheelPicker.getItemTextColor();
    }

    @Override
    public void setItemTextColor(int color) {
        wheelPicker.setItemTextColor(color);
    }

    @Override
    public int getItemTextSize() {
        return wheelPicker.getItemTextSize();
    }

    @Override
    public void setItemTextSize(int size) {
        wheelPicker.setItemTextSize(size);
    }

    @Override
    public int getItemSpace() {
        return wheelPicker.getItemSpace();
    }

    @Override
    public void setItemSpace(int space) {
        wheelPicker.setItemSpace(space);
    }

    @Override
    public void setIndicator(boolean hasIndicator) {
        wheelPicker.setIndicator(hasIndicator);
    }

    @Override
    public boolean c() {
        return wheelPicker.c();
    }

    @Override
    public int getIndicatorSize() {
        return wheelPicker.getIndicatorSize();
    }

    @Override
    public void setIndicatorSize(int size) {
        wheelPicker.setIndicatorSize(size);
    }

    @Override
    public int getIndicatorColor() {
        return wheelPicker.getIndicatorColor();
    }

    @Override
    public void setIndicatorColor(int color) {
        wheelPicker.setIndicatorColor(color);
    }

    @Override
    public void setCurtain(boolean hasCurtain) {
        wheelPicker.setCurtain(hasCurtain);
    }

    @Override
    public boolean d() {
        return wheelPicker.d();
    }

    @Override
    public int getCurtainColor() {
        return wheelPicker.getCurtainColor();
    }

    @Override
    public void setCurtainColor(int color) {
        wheelPicker.setCurtainColor(color);
    }

    @Override
    public void setAtmospheric(boolean hasAtmospheric) {
        wheelPicker.setAtmospheric(hasAtmospheric);
    }

    @Override
    public boolean e() {
        return wheelPicker.e();
    }

    @Override
    public boolean f() {
        return wheelPicker.f();
    }

    @Override
    public void setCurved(boolean isCurved) {
        wheelPicker.setCurved(isCurved);
    }

    @Override
    public int getItemAlign() {
        // Item alignment is neither read nor set from outside this wrapper.
        throw new UnsupportedOperationException("You can not get item align from WheelHeightPicker");
    }

    @Override
    public void setItemAlign(int align) {
        throw new UnsupportedOperationException("You don't need to set item align for" +
                "WheelHeightPicker");
    }

    @Override
    public Typeface getTypeface() {
        // Returns whatever typeface the inner wheel currently holds.
        return wheelPicker.getTypeface();
    }

    @Override
    public void setTypeface(Typeface tf) {
        wheelPicker.setTypeface(tf);
    }
}
