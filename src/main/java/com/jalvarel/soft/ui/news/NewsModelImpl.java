/*
 * Implements the news requests against TeamApiService. onCreate fetches the service and the stored
 * token, and every request passes that cached token. Each call subscribes on the IO scheduler and
 * delivers on the Android main thread, so consumers can touch views directly.
 */
package com.jalvarel.soft.ui.news;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetMessageInfoResult;
import com.jalvarel.soft.network.bean.MessageListResult;
import com.jalvarel.soft.util.AppConfigStore;

import retrofit2.adapter.rxjava2.Result;

public class NewsModelImpl extends DefaultModel implements NewsModel {

    /**
     * Both fields stay null until onCreate runs, so requests made earlier would fail.
     */
    private TeamApiService api;
    private String token;

    @Override
    public void onCreate() {
        api = AppApplication.getInstance().getService(TeamApiService.class);
        // Read once, so a token stored later is not seen by this instance.
        token = new AppConfigStore().getToken();
    }

    @Override
    public Observable<Result<MessageListResult>> getMessageList() {
        return api.getMessageList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result<GetMessageInfoResult>> getMessageInfo(long id) {
        // The API takes the message id as a string, so 42L is sent as "42".
        return api.getMessageInfo(token, String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result<BaseResult>> markAllRead() {
        return api.markAllMessagesRead(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
