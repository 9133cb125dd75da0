// Stand-in for FlycoTabLayout's CustomTabEntity (the library is not served): one tab's title and icons.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    /** Drawable resource id, 0 for none. */
    int getTabSelectedIcon();

    /** Drawable resource id, 0 for none. */
    int getTabUnselectedIcon();
}
