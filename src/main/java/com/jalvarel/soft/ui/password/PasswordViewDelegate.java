package com.jalvarel.soft.ui.password;

import c.a.ab;

import com.jalvarel.soft.base.ViewDelegate;

public interface PasswordViewDelegate extends ViewDelegate {

    /**
     * Emits old, new and repeat only after local validation passes.
     */
    ab<String[]> submitClicks();
}
