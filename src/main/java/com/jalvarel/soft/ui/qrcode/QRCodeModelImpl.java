package com.jalvarel.soft.ui.qrcode;

import c.a.a.b.a_2;
import c.a.ab;
import c.a.m.b_2;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.ApiClient;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;
import com.jalvarel.soft.util.AppConfigStore;

import f.a.a.e_2;

/**
 * 名片
 */

public class QRCodeModelImpl extends DefaultModel implements QRCodeModel {
    @Override
    public ab<e_2<EnrollInfoListResult>> getEnrollInfoList() {
        // The token is read fresh on each call, so a changed token applies to the next request.
        return ApiClient.getInstance().create(TeamApiService.class)
                .getEnrollInfoList(new AppConfigStore().getToken())
                .c(b_2.b()).a(a_2.a());
    }
}
