/*
 * Binds the login layout's button and two text fields, and turns button clicks into validated
 * credential pairs. The fields are looked up in onContentSet, so getLoginInputs must be called
 * after it.
 */
package com.jalvarel.soft.ui.login;

import android.view.View;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.jakewharton.rxbinding2.view.RxView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.util.ToastUtils;

public class LoginViewDelegateImpl extends DefaultViewDelegate implements LoginViewDelegate {

    private View loginButton;
    private EditText nameInput;
    private EditText passwordInput;

    @Override
    public void onContentSet() {
        loginButton = activity.findViewById(R.id.login_btn);
        nameInput = (EditText) activity.findViewById(R.id.login_name_et);
        passwordInput = (EditText) activity.findViewById(R.id.login_password_et);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public Observable<String[]> getLoginInputs() {

        // Each click reads both fields, trimmed, as {account, password}. Invalid pairs are dropped
        // after a toast, so subscribers only see input that passed both checks.
        return RxView.clicks(loginButton)
                .map(new Function<Object, String[]>() {
                    @Override
                    public String[] apply(Object o) throws Exception {
                        return new String[]{nameInput.getText().toString().trim(),
                                passwordInput.getText().toString().trim()};
                    }
                })
                .filter(new Predicate<String[]>() {
                    @Override
                    public boolean test(String[] strings) throws Exception {

                        // The account must be 11 characters: 1, one character from the bracket
                        // class, then nine digits, so 13812345678 passes and 1381234567 fails. The
                        // password is checked only after the account passes and must be 6 to 20
                        // ASCII letters or digits, so abc12 fails.
                        if (!strings[0].matches("^1[3|4|5|6|7|8]\\d{9}$")) {
                            ToastUtils.show(activity, R.string.login_name_error_msg);
                            return false;
                        } else if (!strings[1].matches("^[a-zA-Z0-9]{6,20}$")) {
                            ToastUtils.show(activity, R.string.login_password_error_msg);
                            return false;
                        }
                        return true;
                    }
                });


    }
}
