/*
 * Drives the message list screen by turning three view event streams into server requests:
 * pull-to-refresh loads the list, tapping an unread message asks for its details, and the
 * mark-all-read control marks everything read. Each stream is flatMapped into a model call, and
 * the response goes to an HttpResultConsumer bound to this activity. onContentViewSet uses both
 * viewDelegate and model, so it relies on createViewDelegate and createModel having already run.
 * All three subscriptions go into one CompositeDisposable, which onDestroy disposes.
 */
package com.jalvarel.soft.ui.news;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Message;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetMessageInfoResult;
import com.jalvarel.soft.network.bean.MessageListResult;

import retrofit2.adapter.rxjava2.Result;

public class NewsActivity extends MvpActivity {

    /**
     * Kept with the news-specific types so later code can call methods the plain ViewDelegate and
     * Model return types lack.
     */
    private NewsViewDelegate viewDelegate;
    private NewsModel model;

    /**
     * Null until onContentViewSet runs, which is why onDestroy checks it before disposing.
     */
    private CompositeDisposable compositeDisposable;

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
        compositeDisposable = new CompositeDisposable();

        // flatMap does not cancel an earlier request when a new refresh arrives, so overlapping
        // refreshes can each deliver a result.
        Disposable messageListDisposable = viewDelegate.refreshes()
                .flatMap(new Function<Object, ObservableSource<Result<MessageListResult>>>() {
                    @Override
                    public ObservableSource<Result<MessageListResult>> apply(Object ignored) throws Exception {
                        return model.getMessageList();
                    }
                })
                .subscribe(new HttpResultConsumer<MessageListResult>(this) {
                    @Override
                    protected void onSuccess(MessageListResult result) {
                        // Called before the null check so the refresh indicator stops even when
                        // the response carries no rows.
                        viewDelegate.stopRefresh();
                        // If list or rows is null, the messages already on screen stay as they
                        // were.
                        if (result.list != null && result.list.rows != null) {
                            viewDelegate.showMessages(result.list.rows);
                        }
                    }

                    @Override
                    protected void handleNetworkError() {
                        // The base handling runs first, then the indicator is stopped so it does
                        // not keep spinning after a failure.
                        super.handleNetworkError();
                        viewDelegate.stopRefresh();
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMessage) {
                        super.handleError(errorCode, errorMessage);
                        viewDelegate.stopRefresh();
                    }
                });
        compositeDisposable.add(messageListDisposable);


        // Only messages the delegate has just marked read locally arrive here, and their id is
        // sent to the server; the empty consumer body leaves the response to HttpResultConsumer's
        // own handling.
        Disposable messageInfoDisposable = viewDelegate.itemClicks()
                .flatMap(new Function<Message, ObservableSource<Result<GetMessageInfoResult>>>() {
                    @Override
                    public ObservableSource<Result<GetMessageInfoResult>> apply(Message message) throws Exception {
                        return model.getMessageInfo(message.id);
                    }
                })
                .subscribe(new HttpResultConsumer<GetMessageInfoResult>(this) {
                });
        compositeDisposable.add(messageInfoDisposable);


        // By the time this flatMap runs, allReadClicks has already marked the local list read in
        // its doOnNext.
        Disposable markReadDisposable = viewDelegate.allReadClicks()
                .flatMap(new Function<Object, ObservableSource<Result<BaseResult>>>() {
                    @Override
                    public ObservableSource<Result<BaseResult>> apply(Object ignored) throws Exception {
                        return model.markAllRead();
                    }
                })
                .subscribe(new HttpResultConsumer<BaseResult>(this));
        compositeDisposable.add(markReadDisposable);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an activity destroyed before onContentViewSet created the container.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
