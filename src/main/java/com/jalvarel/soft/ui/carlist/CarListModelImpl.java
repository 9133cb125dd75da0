/*
 * Builds the car list request through the app's shared API service, passing the stored token.
 */
package com.jalvarel.soft.ui.carlist;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.CarListResult;
import com.jalvarel.soft.util.AppConfigStore;

import retrofit2.adapter.rxjava2.Result;

public class CarListModelImpl extends DefaultModel implements CarListModel {

    @Override
    public Observable<Result<CarListResult>> fetchCars() {
        // The token is read each time fetchCars is called, so every refresh uses the current one.
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // activity updates views.
        return AppApplication.getInstance()
                .getService(TeamApiService.class)
                .getCarList(new AppConfigStore().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
