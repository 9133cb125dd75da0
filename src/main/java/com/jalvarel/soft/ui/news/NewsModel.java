package com.jalvarel.soft.ui.news;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetMessageInfoResult;
import com.jalvarel.soft.network.bean.MessageListResult;

import f.a.a.e_2;

/**
 * Network calls behind the message screen. Each one returns a stream of the wrapped HTTP result.
 */
public interface NewsModel extends Model {

    ab<e_2<MessageListResult>> getMessageList();

    ab<e_2<GetMessageInfoResult>> getMessageInfo(long id);

    ab<e_2<BaseResult>> markAllRead();
}
