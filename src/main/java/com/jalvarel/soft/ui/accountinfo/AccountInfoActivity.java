/*
 * Account information screen on the MvpActivity split: the create hooks keep typed references to
 * the view delegate and model, and onContentViewSet wires them once the layout exists. The
 * delegate shows the stored account name. An exit click logs out through the model and posts EXIT
 * on the RxBus. The screen also closes itself when a MODIFY_PASSWORD_SUCCESS event arrives.
 */
package com.jalvarel.soft.ui.accountinfo;

import io.reactivex.functions.Consumer;

import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.base.ViewDelegate;

public class AccountInfoActivity extends MvpActivity {

    private AccountInfoViewDelegate viewDelegate;
    private AccountInfoModel model;
    private io.reactivex.disposables.Disposable exitSubscription;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new AccountInfoViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new AccountInfoModelImpl();
        return model;
    }

    /**
     * Both fields must already have been set by createViewDelegate and createModel before this
     * runs, otherwise these calls hit null.
     */
    @Override
    protected void onContentViewSet() {
        viewDelegate.setLoginName(model.getAccountName());
        exitSubscription = viewDelegate.exitClicks().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                model.logout();
                RxBus.getInstance().post(EventType.EXIT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the exit subscription only if it was set and isDisposed() is false.
        if(exitSubscription != null && !exitSubscription.isDisposed()) {
            exitSubscription.dispose();
        }
    }

    @Override
    protected void onEvent(EventType type) {
        if(type == EventType.MODIFY_PASSWORD_SUCCESS) {
            finish();
        }
    }
}
