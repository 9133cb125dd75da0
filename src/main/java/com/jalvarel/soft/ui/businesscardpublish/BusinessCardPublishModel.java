/*
 * Data contract for the card publish screen: one call fetches the enroll info list, the other
 * publishes a single card. Both return Retrofit Result streams.
 */
package com.jalvarel.soft.ui.businesscardpublish;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

import retrofit2.adapter.rxjava2.Result;

public interface BusinessCardPublishModel extends Model {
  Observable<Result<EnrollInfoListResult>> getEnrollInfoList();

  Observable<Result<BaseResult>> publishCard(BusinessCard card);
}
