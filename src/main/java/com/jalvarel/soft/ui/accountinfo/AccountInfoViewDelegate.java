package com.jalvarel.soft.ui.accountinfo;

import c.a.ab;

import com.jalvarel.soft.base.ViewDelegate;

/**
 * View for the account screen: exit clicks and the login name.
 */
public interface AccountInfoViewDelegate extends ViewDelegate {

    ab<Object> exitClicks();

    void setLoginName(String loginName);

}
