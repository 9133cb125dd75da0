/*
 * Checks a Retrofit result in the same order as HttpResultConsumer, but as an RxJava Function
 * meant for flatMap. A body with code 200 is handed to the abstract mapResult, whose source
 * continues the chain. Every other case shows a toast, or posts EXIT for an expired login, and
 * returns an empty Observable. That completes the inner stream without emitting and without an
 * error reaching downstream onError.
 */
package com.jalvarel.soft.network;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.util.ToastUtils;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

public abstract class HttpResultFunction<T extends BaseResult, R> implements Function<Result<T>, ObservableSource<R>> {

    public Context context;

    public HttpResultFunction(Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<R> apply(Result<T> response) throws Exception {
        Throwable throwable = response.error();
        if (throwable != null) {
            if (throwable instanceof LoginExpiredException) {
                handleTokenTimeout();
            } else {
                handleNetworkError();
            }
            // Returning empty instead of throwing keeps the outer stream alive after a failed
            // request.
            return Observable.empty();
        }
        Response<T> httpResponse = response.response();
        if (httpResponse.isSuccessful()) {
            T t = httpResponse.body();
            if (t.code == 200) {
                return mapResult(t);
            } else if (t.code == 401) {
                handleTokenTimeout();
                return Observable.empty();
            } else {
                handleError(t.code, t.message);
            }
        } else {
            // Non-2xx statuses are reported as code 500 with a fixed message, as in the consumer.
            handleError(500, "未知异常");
        }
        return Observable.empty();
    }

    /**
     * Called only for code 200. An exception thrown here reaches the stream as an error.
     */
    protected abstract ObservableSource<R> mapResult(T t) throws Exception;

    /**
     * Shows the toast and posts EXIT, but does not touch the saved token.
     */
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
