/*
 * View contract for login, exposing a stream of entered credentials.
 */
package com.jalvarel.soft.ui.login;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;

public interface LoginViewDelegate extends ViewDelegate {

    Observable<String[]> getLoginInputs();

}
