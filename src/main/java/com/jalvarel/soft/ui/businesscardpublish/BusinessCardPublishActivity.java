/*
 * Runs the business card publish screen by joining the view delegate's events to the model's
 * requests. A pull-to-refresh event fetches the enroll info list. Each card gets the response's
 * top-level scanPhotoIp before the list is shown. Each card the delegate emits after the chooser
 * is confirmed is sent through publishCard. A BusinessCard posted on RxBus only sets
 * refreshPending, so the list reloads on the next onResume. onContentViewSet relies on the typed
 * fields set by createViewDelegate and createModel, and puts every subscription into one
 * CompositeDisposable that onDestroy disposes.
 */
package com.jalvarel.soft.ui.businesscardpublish;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

import retrofit2.adapter.rxjava2.Result;

public class BusinessCardPublishActivity extends MvpActivity {
  private BusinessCardPublishViewDelegate viewDelegate;
  private BusinessCardPublishModel model;
  private CompositeDisposable disposables;
  /**
   * Set by any RxBus card event and cleared when a load starts, so a pull-to-refresh load also
   * clears a pending reload.
   */
  private boolean refreshPending;

  @Override protected ViewDelegate createViewDelegate() {
    viewDelegate = new BusinessCardPublishViewDelegateImpl();
    return viewDelegate;
  }

  @Override protected Model createModel() {
    model = new BusinessCardPublishModelImpl();
    return model;
  }

  @Override protected void onContentViewSet() {
    disposables = new CompositeDisposable();
    Disposable refreshSubscription = viewDelegate.refreshStream().subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        loadEnrollInfo();
      }
    });
    disposables.add(refreshSubscription);
    // flatMap starts a separate request for each emitted card. When several cards change in one
    // confirmation, their requests can overlap and their results can arrive in any order.
    Disposable cardSubscription = viewDelegate.cardStream().flatMap(new Function<BusinessCard, ObservableSource<Result<BaseResult>>>() {
      @Override public ObservableSource<Result<BaseResult>> apply(BusinessCard card) throws Exception {
        return model.publishCard(card);
      }
    }).subscribe(new HttpResultConsumer(this));
    disposables.add(cardSubscription);
    // A card changed elsewhere: reload the list when this screen resumes.
    Disposable cardSaveSubscription = RxBus.getInstance().toObservable(BusinessCard.class).subscribe(new Consumer<BusinessCard>() {
      @Override public void accept(BusinessCard card) throws Exception {
        refreshPending = true;
      }
    });
    disposables.add(cardSaveSubscription);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // disposables is only created in onContentViewSet, so it can still be null here if the content
    // view was never set.
    if (disposables != null) {
      disposables.dispose();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // A resume with no card event since the last load does not refetch.
    if (refreshPending) {
      loadEnrollInfo();
    }
  }

  private void loadEnrollInfo() {
    // The flag is cleared before the request, so a card event that arrives while the request runs
    // sets it again and triggers another reload on the next resume.
    refreshPending = false;
    Disposable subscription = model.getEnrollInfoList().subscribe(new HttpResultConsumer<EnrollInfoListResult>(this) {
      @Override protected void onSuccess(EnrollInfoListResult result) {
        viewDelegate.stopRefreshing();
        // The server sends scanPhotoIp once for the whole list, so it is copied onto every card. A
        // null list skips the loop and is passed to showCards unchanged.
        if (result.list != null) {
          int size = result.list.size();
          for (int i = 0; i < size; ++i) {
            result.list.get(i).scanPhotoIp = result.scanPhotoIp;
          }
        }
        viewDelegate.showCards(result.list);
      }

      // Both failure paths also stop the refresh spinner, which would otherwise keep spinning
      // after the request failed.
      @Override protected void handleNetworkError() {
        super.handleNetworkError();
        viewDelegate.stopRefreshing();
      }

      @Override protected void handleError(int errCode, String errMsg) {
        super.handleError(errCode, errMsg);
        viewDelegate.stopRefreshing();
      }
    });
    disposables.add(subscription);
  }
}
