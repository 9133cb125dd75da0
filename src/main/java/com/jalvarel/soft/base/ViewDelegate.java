package com.jalvarel.soft.base;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;

/**
 * The view side of a screen. MvpActivity gives it the activity, sets the layout from getLayoutId,
 * calls onContentSet and then adds it as an observer of the activity's lifecycle.
 */
public interface ViewDelegate extends LifecycleObserver {

    void attachActivity(Activity activity);

    int getLayoutId();

    /**
     * Runs right after the layout is set, so views can be found here.
     */
    void onContentSet();
}
