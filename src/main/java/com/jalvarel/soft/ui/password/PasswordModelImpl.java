/*
 * Sends a password change request using the stored user id and token, subscribed on the IO
 * scheduler and delivered on the main thread.
 */
package com.jalvarel.soft.ui.password;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.util.AppConfigStore;

import retrofit2.adapter.rxjava2.Result;

public class PasswordModelImpl extends DefaultModel implements PasswordModel {

    @Override
    public Observable<Result<BaseResult>> changePassword(String[] passwords) {
        // The id and token are read on each call, so the current stored values are used. Only
        // passwords[0] (old) and passwords[1] (new) are sent.
        AppConfigStore store = new AppConfigStore();
        long uid = store.getUserId();
        String token = store.getToken();
        return AppApplication.getInstance().getService(TeamApiService.class)
                .editPassword(token, uid, passwords[0], passwords[1])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
