package com.jalvarel.soft.network;

import android.content.Context;

import c.a.ab;
import c.a.ag;
import c.a.f.h;

import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.util.ToastUtils;

import f.m;

public abstract class HttpResultFunction<T extends BaseResult, R> implements h<f.a.a.e_2<T>, ag<R>> {

    public Context context;

    public HttpResultFunction(Context context) {
        this.context = context;
    }

    @Override
    public ag<R> a(f.a.a.e_2<T> response) throws Exception {
        Throwable throwable = response.b();
        if (throwable != null) {
            if (throwable instanceof LoginExpiredException) {
                handleTokenTimeout();
            } else {
                handleNetworkError();
            }
            return ab.e();
        }
        m<T> httpResponse = response.a();
        if (httpResponse.e()) {
            T t = httpResponse.f();
            if (t.code == 200) {
                return mapResult(t);
            } else if (t.code == 401) {
                handleTokenTimeout();
                return ab.e();
            } else {
                handleError(t.code, t.message);
            }
        } else {
            handleError(500, "未知异常");
        }
        return ab.e();
    }

    protected abstract ag<R> mapResult(T t) throws Exception;

    private void handleTokenTimeout() {
        ToastUtils.show(context, com.jalvarel.soft.R.string.token_timeout);
        RxBus.getInstance().post(EventType.EXIT);
    }

    protected void handleNetworkError() {
        ToastUtils.show(context, com.jalvarel.soft.R.string.network_error);
    }

    protected void handleError(int code, String message) {
        ToastUtils.show(context, message);
    }
}
