package com.jalvarel.soft.ui.news;

import c.a.ag;
import c.a.c.b_2;
import c.a.c.c_2;
import c.a.f.h;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Message;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetMessageInfoResult;
import com.jalvarel.soft.network.bean.MessageListResult;

import f.a.a.e_2;

/**
 * Message list screen. It connects the refresh, item-click and mark-all-read streams from the view
 * delegate to model requests.
 */
public class NewsActivity extends MvpActivity {

    private NewsViewDelegate viewDelegate;
    private NewsModel model;

    private b_2 compositeDisposable;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new NewsViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new NewsModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        // All three subscriptions are collected here so that onDestroy can release them together.
        compositeDisposable = new b_2();

        // Each refresh emission maps to a new getMessageList request. The emitted value itself is
        // not used.
        c_2 fetchInfoDisposable = viewDelegate.refreshes()
                .o(new h<Object, ag<e_2<MessageListResult>>>() {
                    @Override
                    public ag<e_2<MessageListResult>> a(Object ignored) throws Exception {
                        return model.getMessageList();
                    }
                })
                .j(new HttpResultConsumer<MessageListResult>(this) {
                    @Override
                    protected void onSuccess(MessageListResult result) {
                        viewDelegate.stopRefresh();
                        // Nothing is shown when list or rows is null, because showMessages calls
                        // isEmpty on the rows without its own null check.
                        if (result.list != null && result.list.rows != null) {
                            viewDelegate.showMessages(result.list.rows);
                        }
                    }

                    @Override
                    protected void handleNetworkError() {
                        // Every failure path also stops the refresh indicator, so it does not keep
                        // spinning after a failed load.
                        super.handleNetworkError();
                        viewDelegate.stopRefresh();
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMessage) {
                        super.handleError(errorCode, errorMessage);
                        viewDelegate.stopRefresh();
                    }
                });
        compositeDisposable.a(fetchInfoDisposable);


        // This fires only for messages that were unread when clicked. The response gets only the
        // consumer's default handling.
        c_2 messageInfoDisposable = viewDelegate.itemClicks()
                .o(new h<Message, ag<e_2<GetMessageInfoResult>>>() {
                    @Override
                    public ag<e_2<GetMessageInfoResult>> a(Message message) throws Exception {
                        return model.getMessageInfo(message.id);
                    }
                })
                .j(new HttpResultConsumer<GetMessageInfoResult>(this) {
                });
        compositeDisposable.a(messageInfoDisposable);


        c_2 markReadDisposable = viewDelegate.allReadClicks()
                .o(new h<Object, ag<e_2<BaseResult>>>() {
                    @Override
                    public ag<e_2<BaseResult>> a(Object ignored) throws Exception {
                        return model.markAllRead();
                    }
                })
                .j(new HttpResultConsumer<BaseResult>(this));
        compositeDisposable.a(markReadDisposable);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is still null if onContentViewSet never ran.
        if (compositeDisposable != null) {
            compositeDisposable.s_();
        }
    }
}
