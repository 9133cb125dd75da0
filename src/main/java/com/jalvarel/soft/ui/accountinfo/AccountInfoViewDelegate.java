/*
 * View contract for the account screen: exit clicks as an Observable, and display of the login
 * name.
 */
package com.jalvarel.soft.ui.accountinfo;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;

public interface AccountInfoViewDelegate extends ViewDelegate {

    Observable<Object> exitClicks();

    void setLoginName(String loginName);

}
