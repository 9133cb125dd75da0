/*
 * Implements the publish model on top of TeamApiService taken from the application. onCreate must
 * run before either request because it sets the service and the token. Both requests subscribe on
 * the io scheduler and deliver on the main thread, so the activity's consumers can update views
 * directly.
 */
package com.jalvarel.soft.ui.businesscardpublish;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;
import com.jalvarel.soft.util.AppConfigStore;

import retrofit2.adapter.rxjava2.Result;

public class BusinessCardPublishModelImpl extends DefaultModel implements BusinessCardPublishModel {
  private TeamApiService enrollApi;
  private String token;

  @Override public void onCreate() {
    enrollApi = AppApplication.getInstance().getService(TeamApiService.class);
    // The token is read once, so a token saved later is not seen by this instance.
    token = new AppConfigStore().getToken();
  }

  @Override public Observable<Result<EnrollInfoListResult>> getEnrollInfoList() {
    return enrollApi.getEnrollInfoList(token)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override public Observable<Result<BaseResult>> publishCard(BusinessCard card) {
    // Only id and isShow are sent, both as strings. For example, id 7 with isShow 2 is sent as "7"
    // and "2".
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("id", String.valueOf(card.id));
    params.put("isShow", String.valueOf(card.isShow));
    return enrollApi.editEnrollInfo(token, params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
