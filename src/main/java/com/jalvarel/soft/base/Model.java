package com.jalvarel.soft.base;

/**
 * The data side of a screen. MvpActivity calls onCreate before the content view is set.
 */
public interface Model {

    void onCreate();
}
