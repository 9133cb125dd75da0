/*
 * Wraps a single wheel listing whole weights from 1 to 200 and keeps the chosen weight in a field
 * that starts at 120. Selections from the wheel arrive in onItemSelected, which parses the item
 * text into the field and passes it to the weight listener. setSelectedWeight works the other way,
 * moving the wheel to the position that matches a weight. Style methods pass straight through to
 * the wheel, while methods about the wheel's data, positions, width text, alignment or listeners
 * throw UnsupportedOperationException. onDraw adds two gray horizontal lines over the content.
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
import com.jalvarel.wheelpicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮体重选择器
 */
public class WheelWeightPicker extends LinearLayout implements WheelPicker.OnItemSelectedListener, com.aigestudio.wheelpicker.a_2,com.aigestudio.wheelpicker.b_2, i {
    // Weight
    private int weight;

    // Picker
    private WheelPicker wheelPicker;

    /**
     * Notified on each wheel selection; null until setOnWeightSelectedListener is called.
     */
    private OnWeightSelectedListener weightListener;
    /**
     * Stroke paint for the divider lines drawn in onDraw, configured once in init.
     */
    private Paint paint;

    public WheelWeightPicker(Context context) {
        this(context, null);
    }

    public WheelWeightPicker(Context context, AttributeSet attrs) {
        // The constructor chain ends in the three-argument form, which runs init exactly once.
        this(context, attrs, 0);
    }

    public WheelWeightPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.view_wheel_weight_picker, this);

        // This id must match the one checked in onItemSelected, or selections will not update
        // weight.
        wheelPicker = (WheelPicker) findViewById(R.id.wheel_picker_weight);
        wheelPicker.setOnItemSelectedListener(this);
        // Gives the wheel a three-digit sample text for measuring width, matching the widest
        // entries such as "200".
        wheelPicker.setMaximumWidthText("000");

        List<String> weightArray = new ArrayList<>();

        // Item i sits at index i - 1, so the list holds "1" through "200" at positions 0 to 199;
        // updateSelection depends on this offset.
        for (int i = 1; i <= 200; i++) {
            weightArray.add(String.valueOf(i));
        }
        wheelPicker.setData(weightArray);

        // The default weight of 120 selects position 119 through updateSelection.
        weight = 120;
        updateSelection();

        // ViewGroups skip onDraw by default, so clearing this flag is what lets the divider lines
        // below be drawn.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(193, 193, 193));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Divider lines at one and two thirds of the height
        int height = getHeight();
        int width = getWidth();
        // For a height of 300, the lines sit at y = 100 and y = 200 and span the full width.
        canvas.drawLine(0, height / 3f, width, height / 3f, paint);
        canvas.drawLine(0, height / 3f * 2, width, height / 3f * 2, paint);
    }


    /**
     * 获取选中体重值
     *
     * @return 体重值
     */
    @Override
    public int getSelectedWeight() {
        // Returns the cached field, which follows both wheel selections and setSelectedWeight;
        // getCurrentWeight returns the same field.
        return weight;
    }

    /**
     * 设置选中体重值
     */
    @Override
    public void setSelectedWeight(int weight) {
        // Sets the field before moving the wheel, so getSelectedWeight reports the new value at
        // once.
        this.weight = weight;
        updateSelection();
    }

    private void updateSelection() {
        // Converts a weight to its list index by subtracting one; for example, weight 75 maps to
        // position 74.
        wheelPicker.setSelectedItemPosition(weight - 1);
    }

    /**
     * 获取当前体重值
     *
     * @return 体重值
     */
    @Override
    public int getCurrentWeight() {
        return weight;
    }


    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Parses the item text only for the weight wheel; the listener below is notified either
        // way with the current field.
        if (picker.getId() == R.id.wheel_picker_weight) {
            weight = Integer.parseInt((String) data);
        }

        if (null != weightListener) {
            weightListener.onWeightSelected(this, weight);
        }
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

    /**
     * Forwards straight to the wheel; c, d, e and f below do the same.
     */
    @Override
    public boolean a() {
        return wheelPicker.a();
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        wheelPicker.setCyclic(isCyclic);
    }

    /**
     * Throws because the wheel's item callback is already taken by this object; selections are
     * reported through setOnWeightSelectedListener instead.
     */
    @Override
    public void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        throw new UnsupportedOperationException("You can not set OnItemSelectedListener for" +
                "WheelWeightPicker");
    }

    /**
     * This and the position, data and width-text methods that follow throw, since init and
     * updateSelection manage the wheel's list and selection internally.
     */
    @Override
    public int getSelectedItemPosition() {
        throw new UnsupportedOperationException("You can not get position of selected item from" +
                "WheelWeightPicker");
    }

    @Override
    public void setSelectedItemPosition(int position) {
        throw new UnsupportedOperationException("You can not set position of selected item for" +
                "WheelWeightPicker");
    }

    @Override
    public int getCurrentItemPosition() {
        throw new UnsupportedOperationException("You can not get position of current item from" +
                "WheelWeightPicker");
    }

    @Override
    public List getData() {
        throw new UnsupportedOperationException("You can not get data source from" +
                " WheelWeightPicker");
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You don't need to set data source for" +
                "WheelWeightPicker");
    }

    @Override
    public void setSameWidth(boolean hasSameSize) {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelWeightPicker");
    }

    /**
     * Throws like setSameWidth, with the same message.
     */
    @Override
    public boolean b() {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelWeightPicker");
    }

    @Override
    public void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener onWheelChangeListener) {
        throw new UnsupportedOperationException("WheelWeightPicker unsupport " +
                "setOnWheelChangeListener");
    }

    @Override
    public String getMaximumWidthText() {
        throw new UnsupportedOperationException("You can not get maximum width text from" +
                "WheelWeightPicker");
    }

    @Override
    public void setMaximumWidthText(String text) {
        throw new UnsupportedOperationException("You don't need to set maximum width text for" +
                "WheelWeightPicker");
    }

    @Override
    public int getMaximumWidthTextPosition() {
        throw new UnsupportedOperationException("You can not get maximum width text position" +
                "from WheelWeightPicker");
    }

    @Override
    public void setMaximumWidthTextPosition(int position) {
        throw new UnsupportedOperationException("You don't need to set maximum width text" +
                "position for WheelWeightPicker");
    }

    @Override
    public int getSelectedItemTextColor() {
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

    /**
     * Both alignment methods throw.
     */
    @Override
    public int getItemAlign() {
        throw new UnsupportedOperationException("You can not get item align from" +
                " WheelWeightPicker");
    }

    @Override
    public void setItemAlign(int align) {
        throw new UnsupportedOperationException("You don't need to set item align for" +
                "WheelWeightPicker");
    }

    @Override
    public Typeface getTypeface() {
        return wheelPicker.getTypeface();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        wheelPicker.setTypeface(typeface);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    @Override
    public void setOnWeightSelectedListener(OnWeightSelectedListener listener) {
        this.weightListener = listener;
    }

    /**
     * Callback that receives the picker and the newly selected weight after each wheel selection;
     * it is registered through setOnWeightSelectedListener.
     */
    public interface OnWeightSelectedListener {
        /**
         * 当新体重值被选中
         *
         * @param picker 体重选择器
         * @param weight 体重选择器选中的体重值
         */
        void onWeightSelected(WheelWeightPicker picker, int weight);
    }

}
