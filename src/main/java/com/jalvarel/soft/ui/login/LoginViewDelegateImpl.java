package com.jalvarel.soft.ui.login;

import android.view.View;
import android.widget.EditText;

import c.a.ab;
import c.a.f.h;
import c.a.f.r;

import com.b.a.b.o;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.util.ToastUtils;

public class LoginViewDelegateImpl extends DefaultViewDelegate implements LoginViewDelegate {

    private View loginButton;
    private EditText nameInput;
    private EditText passwordInput;

    /**
     * loginButton is set here, so getLoginInputs only works after onContentSet.
     */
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
    public ab<String[]> getLoginInputs() {

        return o.d(loginButton)
                .u(new h<Object, String[]>() {
                    @Override
                    public String[] a(Object o) throws Exception {
                        // Trimming means leading or trailing spaces never reach the checks or the
                        // request.
                        return new String[]{nameInput.getText().toString().trim(),
                                passwordInput.getText().toString().trim()};
                    }
                })
                .c(new r<String[]>() {
                    @Override
                    public boolean a(String[] strings) throws Exception {

                        // Only the first failing check shows a toast, and returning false drops
                        // the click.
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
