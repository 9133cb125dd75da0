// Stand-in for FlycoTabLayout's CommonTabLayout (the library is not served): a row of tabs, each
// with a title and an icon above it that follows the selection.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabStrip {

    private static final int COLOR_SELECTED = 0xFF3A8BFF;
    private static final int COLOR_UNSELECTED = 0xFF95A0B6;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        String[] titles = new String[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        setTitles(titles);
    }

    @Override
    void styleTab(TextView tab, int index, boolean selected) {
        CustomTabEntity entity = tabEntities.get(index);
        int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        tab.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
    }
}
