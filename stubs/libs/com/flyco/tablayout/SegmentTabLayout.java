// Stand-in for FlycoTabLayout's SegmentTabLayout (the library is not served): a row of text
// segments; the selected one is filled.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SegmentTabLayout extends TabStrip {

    private static final int COLOR_BAR = 0xFF3A8BFF;
    private static final int COLOR_TEXT_SELECTED = 0xFFFFFFFF;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        setTitles(titles);
    }

    @Override
    void styleTab(TextView tab, int index, boolean selected) {
        tab.setBackgroundColor(selected ? COLOR_BAR : 0x00000000);
        tab.setTextColor(selected ? COLOR_TEXT_SELECTED : COLOR_BAR);
    }
}
