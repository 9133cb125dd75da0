package com.jalvarel.soft.ui.businesscardedit;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetEnrollInfoResult;
import com.jalvarel.soft.network.bean.UploadFileResult;

import f.a.a.e_2;

/**
 * Every request returns a stream of wrapped results. The activity attaches its result handlers to
 * these streams.
 */
public interface BusinessCardEditModel extends Model {
    ab<e_2<BaseResult>> saveCard(BusinessCard card);

    ab<e_2<BaseResult>> saveLesson(Lesson lesson);

    ab<e_2<UploadFileResult>> uploadImage(String path);

    ab<e_2<GetEnrollInfoResult>> getEnrollInfo(BusinessCard businessCard);

    ab<e_2<BaseResult>> updateLesson(Lesson lesson);

    ab<e_2<BaseResult>> deleteLesson(Lesson lesson);
}
