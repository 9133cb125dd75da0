/*
 * Declares the three message requests the news screen makes, each returning a Retrofit Result so
 * HTTP failures arrive as values rather than stream errors.
 */
package com.jalvarel.soft.ui.news;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetMessageInfoResult;
import com.jalvarel.soft.network.bean.MessageListResult;

import retrofit2.adapter.rxjava2.Result;

public interface NewsModel extends Model {

    Observable<Result<MessageListResult>> getMessageList();

    Observable<Result<GetMessageInfoResult>> getMessageInfo(long id);

    Observable<Result<BaseResult>> markAllRead();
}
