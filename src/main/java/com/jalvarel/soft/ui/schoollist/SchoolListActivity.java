/*
 * Loads the school list and shows it, re-fetching each time the view delegate's refresh stream
 * emits. Each emission is flat-mapped into a new model request, and the response goes through an
 * HttpResultConsumer whose success, network-error and error callbacks all end the refresh
 * indicator. The activity keeps typed references to the delegate and model it builds, because
 * onContentViewSet calls delegate- and model-specific methods. The single subscription is disposed
 * in onDestroy.
 */
package com.jalvarel.soft.ui.schoollist;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.SchoolListResult;

import retrofit2.adapter.rxjava2.Result;

/**
 * 学校列表
 */

public class SchoolListActivity extends MvpActivity {

    private SchoolListViewDelegate viewDelegate;
    private SchoolListModel model;

    private Disposable subscription;


    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new SchoolListViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new SchoolListModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {

        // refreshObservable reads the refreshLayout that the delegate assigns in onContentSet, so
        // that method must already have run. flatMap does not cancel earlier requests: two quick
        // refreshes give two loads, and both results reach onSuccess.
        subscription = viewDelegate.refreshObservable()
                .flatMap(new Function() {
                    @Override
                    public ObservableSource<Result<SchoolListResult>> apply(Object o) throws Exception {
                        return model.loadSchools();
                    }
                })
                .subscribe(new HttpResultConsumer<SchoolListResult>(this) {
                    @Override
                    protected void onSuccess(SchoolListResult result) {
                        // The indicator is stopped before the list is updated. The two error
                        // overrides below do the same after the base handling, so the spinner
                        // never stays on after any outcome.
                        viewDelegate.stopRefresh();
                        viewDelegate.showSchools(result.list);
                    }

                    @Override
                    protected void handleNetworkError() {
                        super.handleNetworkError();
                        viewDelegate.stopRefresh();
                    }

                    @Override
                    protected void handleError(int code, String errorMsg) {
                        super.handleError(code, errorMsg);
                        viewDelegate.stopRefresh();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing ends both the refresh stream and any request still in flight, so no callback
        // touches this activity's views after it is gone.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
