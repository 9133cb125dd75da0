/*
 * Declares the requests the edit screen makes: saving the card, uploading an image, reading
 * enrollment info, and adding, updating or deleting a lesson. Each returns an Observable of
 * Retrofit's Result wrapper, which the activity consumes through HttpResultConsumer.
 */
package com.jalvarel.soft.ui.businesscardedit;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetEnrollInfoResult;
import com.jalvarel.soft.network.bean.UploadFileResult;

import retrofit2.adapter.rxjava2.Result;

public interface BusinessCardEditModel extends Model {
    Observable<Result<BaseResult>> saveCard(BusinessCard card);

    Observable<Result<BaseResult>> saveLesson(Lesson lesson);

    Observable<Result<UploadFileResult>> uploadImage(String path);

    Observable<Result<GetEnrollInfoResult>> getEnrollInfo(BusinessCard businessCard);

    Observable<Result<BaseResult>> updateLesson(Lesson lesson);

    Observable<Result<BaseResult>> deleteLesson(Lesson lesson);
}
