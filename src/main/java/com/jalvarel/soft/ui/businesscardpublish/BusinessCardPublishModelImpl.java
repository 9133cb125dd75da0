package com.jalvarel.soft.ui.businesscardpublish;

import android.support.v4.k.a_2;

import c.a.ab;
import c.a.m.b_2;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;
import com.jalvarel.soft.util.AppConfigStore;

import f.a.a.e_2;

/**
 * onCreate must run before either request, because it sets the service and the token.
 */
public class BusinessCardPublishModelImpl extends DefaultModel implements BusinessCardPublishModel {
  private TeamApiService enrollApi;
  private String token;

  @Override public void onCreate() {
    enrollApi = AppApplication.getInstance().getService(TeamApiService.class);
    // The token is read only once here, so this instance never sees a later change.
    token = new AppConfigStore().getToken();
  }

  @Override public ab<e_2<EnrollInfoListResult>> getEnrollInfoList() {
    return enrollApi.getEnrollInfoList(token)
        .c(b_2.b())
        .a(c.a.a.b.a_2.a());
  }

  @Override public ab<e_2<BaseResult>> publishCard(BusinessCard card) {
    // Only id and isShow are sent, as strings. For example, id 7 and isShow 2 go as "7" and "2".
    a_2<String, String> params = new a_2<>();
    params.put("id", String.valueOf(card.id));
    params.put("isShow", String.valueOf(card.isShow));
    return enrollApi.editEnrollInfo(token, params)
        .c(b_2.b())
        .a(c.a.a.b.a_2.a());
  }
}
