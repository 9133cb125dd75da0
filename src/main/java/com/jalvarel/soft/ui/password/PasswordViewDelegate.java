/*
 * Exposes submit clicks as arrays of passwords.
 */
package com.jalvarel.soft.ui.password;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;

public interface PasswordViewDelegate extends ViewDelegate {

    Observable<String[]> submitClicks();
}
