package com.jalvarel.soft.base;

/**
 * Model with an empty onCreate; models that need no setup use it as it is.
 */
public class DefaultModel implements Model {

    @Override
    public void onCreate() {
    }
}
