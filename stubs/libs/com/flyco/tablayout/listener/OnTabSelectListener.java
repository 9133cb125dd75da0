// Stand-in for FlycoTabLayout's OnTabSelectListener (the library is not served).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tap picked a tab that was not selected. */
    void onTabSelect(int position);

    /** A tap picked the tab that was already selected. */
    void onTabReselect(int position);
}
