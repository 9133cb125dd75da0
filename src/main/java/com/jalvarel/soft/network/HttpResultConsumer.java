/*
 * Consumes the result of a Retrofit call and turns transport errors, HTTP failures and server
 * result codes into toasts or a logout. accept checks, in order, for an error inside Result, then
 * a non-2xx HTTP status, then the code field of the body. Code 200 goes to onSuccess. Code 401 or
 * a LoginExpiredException saves a null token and posts EXIT on RxBus. Subclasses override
 * onSuccess and may override the other error hooks.
 */
package com.jalvarel.soft.network;

import android.content.Context;

import io.reactivex.functions.Consumer;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ToastUtils;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

public class HttpResultConsumer<T extends BaseResult> implements Consumer<Result<T>> {

    public Context context;

    public HttpResultConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Result<T> response) throws Exception {
        Throwable throwable = response.error();
        if (throwable != null) {
            if (throwable instanceof LoginExpiredException) {
                handleTokenTimeout();
            } else {
                handleNetworkError();
            }
            return;
        }
        Response<T> httpResponse = response.response();
        if (httpResponse.isSuccessful()) {
            T t = httpResponse.body();
            // The body is taken to be non-null once the HTTP status is successful.
            if (t.code == 200) {
                onSuccess(t);
            } else if (t.code == 401) {
                handleTokenTimeout();
            } else {
                handleError(t.code, t.message);
            }
        } else {
            // Every non-2xx status is reported as code 500 with one fixed message, whatever the
            // real status was.
            handleError(500, "未知异常");
        }
    }

    protected void onSuccess(T t) {
    }

    private void handleTokenTimeout() {
        ToastUtils.show(context, R.string.token_timeout);
        // Overwrites the saved token with null and zero before the exit event is posted.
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
