/*
 * Implements the card list request by calling the team API service with the token read from app
 * config.
 */
package com.jalvarel.soft.ui.qrcode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;
import com.jalvarel.soft.util.AppConfigStore;

import retrofit2.adapter.rxjava2.Result;

/**
 * 名片
 */

public class QRCodeModelImpl extends DefaultModel implements QRCodeModel {
    @Override
    public Observable<Result<EnrollInfoListResult>> getEnrollInfoList() {
        // The network work runs on the IO scheduler and results arrive on the Android main thread,
        // so subscribers such as the activity's success handler can touch views directly.
        return AppApplication.getInstance().getService(TeamApiService.class)
                .getEnrollInfoList(new AppConfigStore().getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
