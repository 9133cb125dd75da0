package com.jalvarel.soft.ui.login;

import c.a.a.b.a_2;
import c.a.ab;
import c.a.m.b_2;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.util.AppConfigStore;

import f.a.a.e_2;

public class LoginModelImpl extends DefaultModel implements LoginModel {

    @Override
    public ab<e_2<LoginResult>> login(String[] credentials) {

        // credentials must hold at least two entries, or indexing throws.
        return AppApplication.getInstance().getService(TeamApiService.class)
                .login(credentials[0], credentials[1])
                .c(b_2.b())
                .a(a_2.a());
    }

    @Override
    public void saveLoginResult(LoginResult result) {
        // Stores user id, token with its expiry, account number and schools from one result.
        AppConfigStore configStore = new AppConfigStore();
        configStore.setUserId(result.userId);
        configStore.saveToken(result.token, result.expire);
        configStore.setAccount(result.mobile);
        configStore.saveSchools(result.schoolList);
    }
}
