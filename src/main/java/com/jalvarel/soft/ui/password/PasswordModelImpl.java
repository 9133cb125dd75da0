package com.jalvarel.soft.ui.password;

import c.a.a.b.a_2;
import c.a.ab;
import c.a.m.b_2;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.util.UserPreferences;

import f.a.a.e_2;

public class PasswordModelImpl extends DefaultModel implements PasswordModel {

    @Override
    public ab<e_2<BaseResult>> changePassword(String[] passwords) {
        // uid and token are read on every call, so a login change between attempts is picked up.
        UserPreferences store = new UserPreferences();
        long uid = store.getUid();
        String token = store.getToken();
        // passwords[2], the repeat, is not sent. The delegate has already checked that it matches
        // the new password.
        return AppApplication.getInstance().getService(TeamApiService.class)
                .modifyPassword(token, uid, passwords[0], passwords[1])
                .c(b_2.b())
                .a(a_2.a());
    }
}
