package com.jalvarel.soft.ui.news;

import c.a.a.b.a_2;
import c.a.ab;
import c.a.m.b_2;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetMessageInfoResult;
import com.jalvarel.soft.network.bean.MessageListResult;
import com.jalvarel.soft.util.UserPreferences;

import f.a.a.e_2;

public class NewsModelImpl extends DefaultModel implements NewsModel {

    private TeamApiService api;
    private String token;

    @Override
    public void onCreate() {
        api = AppApplication.getInstance().getService(TeamApiService.class);
        // The token is read once, here. A token changed later is not picked up by this instance.
        token = new UserPreferences().getToken();
    }

    @Override
    public ab<e_2<MessageListResult>> getMessageList() {
        // Every call builds a new request with the cached token. No result is cached.
        return api.getMessageList(token)
                .c(b_2.b())
                .a(a_2.a());
    }

    @Override
    public ab<e_2<GetMessageInfoResult>> getMessageInfo(long id) {
        // The numeric id is sent as its decimal string, so 42 becomes "42".
        return api.getMessageInfo(token, String.valueOf(id))
                .c(b_2.b())
                .a(a_2.a());
    }

    @Override
    public ab<e_2<BaseResult>> markAllRead() {
        return api.readAllMessages(token)
                .c(b_2.b())
                .a(a_2.a());
    }
}
