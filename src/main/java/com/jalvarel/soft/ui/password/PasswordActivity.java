/*
 * Runs the change-password screen: validated submit clicks from the view delegate are flatMapped
 * into a password change request. On success, it posts MODIFY_PASSWORD_SUCCESS on RxBus and closes
 * the screen. The single subscription is disposed in onDestroy.
 */
package com.jalvarel.soft.ui.password;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.BaseResult;

import retrofit2.adapter.rxjava2.Result;

public class PasswordActivity extends MvpActivity {

    private PasswordViewDelegate viewDelegate;
    private PasswordModel model;

    /**
     * Set in onContentViewSet; stays null if the activity is destroyed before then.
     */
    private Disposable subscription;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new PasswordViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new PasswordModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        // submitClicks only emits arrays that passed the format and match checks, so every request
        // here carries well-formed input.
        subscription = viewDelegate.submitClicks()
                .flatMap(new Function<String[], ObservableSource<Result<BaseResult>>>() {
                    @Override
                    public ObservableSource<Result<BaseResult>> apply(String[] passwords) throws Exception {
                        return model.changePassword(passwords);
                    }
                })
                .subscribe(new HttpResultConsumer<BaseResult>(this) {
                    @Override
                    protected void onSuccess(BaseResult entity) {
                        // Posted before finish so other listeners learn of the change while this
                        // screen is closing.
                        RxBus.getInstance().post(EventType.MODIFY_PASSWORD_SUCCESS);
                        PasswordActivity.this.finish();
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
