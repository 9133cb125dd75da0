package com.jalvarel.soft.ui.carlist;

import c.a.a.b.a_2;
import c.a.ab;
import c.a.m.b_2;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.CarListResult;
import com.jalvarel.soft.util.AppConfigStore;

import f.a.a.e_2;

public class CarListModelImpl extends DefaultModel implements CarListModel {

    @Override
    public ab<e_2<CarListResult>> fetchCars() {
        // The token is read from a new AppConfigStore on every call, not kept in this model, so
        // each fetch uses the current value.
        return AppApplication.getInstance()
                .getService(TeamApiService.class)
                .getCarList(new AppConfigStore().getToken())
                .c(b_2.b())
                .a(a_2.a());
    }
}
