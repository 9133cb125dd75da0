/*
 * Sends the login request through the application's TeamApiService and stores the returned session
 * data in AppConfigStore.
 */
package com.jalvarel.soft.ui.login;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.util.AppConfigStore;

import retrofit2.adapter.rxjava2.Result;

public class LoginModelImpl extends DefaultModel implements LoginModel {

    @Override
    public Observable<Result<LoginResult>> login(String[] credentials) {

        // credentials[0] is the account and credentials[1] the password, so the array must hold at
        // least two items. The call runs on the IO scheduler, and its result is delivered on the
        // main thread, where the view is touched.
        return AppApplication.getInstance().getService(TeamApiService.class)
                .login(credentials[0], credentials[1])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void saveLoginResult(LoginResult result) {
        AppConfigStore configStore = new AppConfigStore();
        configStore.setUserId(result.userId);
        configStore.saveToken(result.token, result.expire);
        configStore.setAccount(result.mobile);
        configStore.saveSchools(result.schoolList);
    }
}
