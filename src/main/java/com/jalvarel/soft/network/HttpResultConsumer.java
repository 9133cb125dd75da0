package com.jalvarel.soft.network;

import android.content.Context;

import c.a.f.g;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ToastUtils;

import f.m;

public class HttpResultConsumer<T extends BaseResult> implements g<f.a.a.e_2<T>> {

    public Context context;

    public HttpResultConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void a(f.a.a.e_2<T> response) throws Exception {
        Throwable throwable = response.b();
        if (throwable != null) {
            if (throwable instanceof LoginExpiredException) {
                handleTokenTimeout();
            } else {
                handleNetworkError();
            }
            return;
        }
        m<T> httpResponse = response.a();
        if (httpResponse.e()) {
            T t = httpResponse.f();
            if (t.code == 200) {
                onSuccess(t);
            } else if (t.code == 401) {
                handleTokenTimeout();
            } else {
                handleError(t.code, t.message);
            }
        } else {
            handleError(500, "未知异常");
        }
    }

    protected void onSuccess(T t) {
    }

    private void handleTokenTimeout() {
        ToastUtils.show(context, R.string.token_timeout);
        new AppConfigStore().saveToken(null, 0L);
        RxBus.getInstance().post(EventType.EXIT);
    }

    protected void handleNetworkError() {
        ToastUtils.show(context, R.string.network_error);
    }

    protected void handleError(int code, String message) {
        ToastUtils.show(context, message);
    }
}
