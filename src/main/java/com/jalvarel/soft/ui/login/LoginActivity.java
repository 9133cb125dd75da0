/*
 * Wires the login screen. Each valid tap on the login button emits the trimmed account and
 * password, and flatMap turns these into a login request from the model. On success the model
 * stores the result, the main screen opens, and this one finishes. The single subscription is kept
 * so that onDestroy can dispose it.
 */
package com.jalvarel.soft.ui.login;

import android.content.Intent;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.ui.main.MainActivity;

import retrofit2.adapter.rxjava2.Result;

public class LoginActivity extends MvpActivity {

    private LoginViewDelegate viewDelegate;
    private LoginModel model;

    private Disposable subscription;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new LoginViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new LoginModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        // viewDelegate and model are assigned in the create methods, so those must run before
        // this. Because of flatMap, a second tap starts a new request even while an earlier one is
        // still running.
        subscription = viewDelegate.getLoginInputs()
                .flatMap(new Function<String[], ObservableSource<Result<LoginResult>>>() {
                    @Override
                    public ObservableSource<Result<LoginResult>> apply(String[] credentials) throws Exception {
                        return model.login(credentials);
                    }
                })
                .subscribe(new HttpResultConsumer<LoginResult>(this){
                    @Override
                    protected void onSuccess(LoginResult loginResult) {
                        model.saveLoginResult(loginResult);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
