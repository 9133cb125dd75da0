package com.jalvarel.soft.ui.login;

import c.a.ab;

import com.jalvarel.soft.base.ViewDelegate;

/**
 * Supplies trimmed name and password pairs from login button clicks.
 */
public interface LoginViewDelegate extends ViewDelegate {

    ab<String[]> getLoginInputs();

}
