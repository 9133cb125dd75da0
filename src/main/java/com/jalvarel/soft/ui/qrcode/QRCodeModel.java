/*
 * Contract for fetching the enrollment list behind the business card pages, wrapped in a Retrofit
 * Result.
 */
package com.jalvarel.soft.ui.qrcode;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

import retrofit2.adapter.rxjava2.Result;

/**
 * 名片
 */

public interface QRCodeModel extends Model {

    Observable<Result<EnrollInfoListResult>> getEnrollInfoList();
}
