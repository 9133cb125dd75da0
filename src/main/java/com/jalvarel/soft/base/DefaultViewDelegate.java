package com.jalvarel.soft.base;

import android.app.Activity;

/**
 * Keeps the host activity for the delegates. The host is a MvpActivity, so it can be cast to
 * FragmentActivity.
 */
public abstract class DefaultViewDelegate implements ViewDelegate {

    protected Activity activity;

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }
}
