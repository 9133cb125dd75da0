/*
 * Runs the car list screen. Each refresh event from the view delegate starts a car list fetch from
 * the model. Each result either fills the list or goes to the error handlers, and every one of
 * these handlers ends the refresh animation. The activity keeps typed references to the delegate
 * and model it hands to the base class, and it holds the one subscription until it is destroyed.
 */
package com.jalvarel.soft.ui.carlist;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.CarListResult;

import retrofit2.adapter.rxjava2.Result;

public class CarListActivity extends MvpActivity {

    private CarListModel model;
    private CarListViewDelegate viewDelegate;

    private io.reactivex.disposables.Disposable subscription;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new CarListViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new CarListModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        // Reads the viewDelegate and model fields, so createViewDelegate and createModel must
        // already have run. flatMap subscribes to a fresh fetch per event without cancelling
        // earlier ones, so overlapping pulls each deliver their own result.
        subscription = viewDelegate.bindRefresh()
                .flatMap(new Function<Object, ObservableSource<Result<CarListResult>>>() {
                    @Override
                    public ObservableSource<Result<CarListResult>> apply(Object o) throws Exception {
                        return model.fetchCars();
                    }
                })
                .subscribe(new HttpResultConsumer<CarListResult>(this) {
                    @Override
                    protected void onSuccess(CarListResult data) {
                        viewDelegate.stopRefreshing();
                        viewDelegate.showCars(data.list);
                    }

                    @Override
                    protected void handleNetworkError() {
                        super.handleNetworkError();
                        viewDelegate.stopRefreshing();
                    }

                    @Override
                    protected void handleError(int code, String message) {
                        super.handleError(code, message);
                        viewDelegate.stopRefreshing();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends the refresh stream and drops any fetch still in flight, so no callback
        // reaches the delegate's views after the activity is gone.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
