package com.jalvarel.soft.util;

import com.jalvarel.soft.network.bean.BaseResult;

import io.reactivex.functions.Function;
import retrofit2.adapter.rxjava2.Result;

/**
 * Puts a tag on the response body, so it can be read back with getTag() after the request.
 */
public class ResultTagger<T extends BaseResult> implements Function<Result<T>, Result<T>> {

    private final String tag;

    public ResultTagger(String tag) {
        this.tag = tag;
    }

    @Override
    public Result<T> apply(Result<T> result) {
        if (result.response() != null && result.response().body() != null) {
            result.response().body().setTag(tag);
        }
        return result;
    }
}
