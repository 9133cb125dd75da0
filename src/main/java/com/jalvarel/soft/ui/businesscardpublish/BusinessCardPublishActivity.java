package com.jalvarel.soft.ui.businesscardpublish;

import c.a.ag;
import c.a.c.b_2;
import c.a.c.c_2;
import c.a.f.g;
import c.a.f.h;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

import f.a.a.e_2;

/**
 * Ties the publish screen's view and model together. Every subscription made here goes into
 * disposables, which onDestroy handles.
 */
public class BusinessCardPublishActivity extends MvpActivity {
  private BusinessCardPublishViewDelegate viewDelegate;
  private BusinessCardPublishModel model;
  private b_2 disposables;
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
    disposables = new b_2();
    c_2 refreshSubscription = viewDelegate.refreshStream().j(new g<Object>() {
      @Override public void a(Object o) throws Exception {
        loadEnrollInfo();
      }
    });
    disposables.a(refreshSubscription);
    c_2 cardSubscription = viewDelegate.cardStream().o(new h<BusinessCard, ag<e_2<BaseResult>>>() {
      @Override public ag<e_2<BaseResult>> a(BusinessCard card) throws Exception {
        return model.publishCard(card);
      }
    }).j(new HttpResultConsumer(this));
    disposables.a(cardSubscription);
    // A card changed elsewhere: reload the list when this screen resumes.
    c_2 cardSaveSubscription = RxBus.getInstance().toObservable(BusinessCard.class).j(new g<BusinessCard>() {
      @Override public void a(BusinessCard card) throws Exception {
        refreshPending = true;
      }
    });
    disposables.a(cardSaveSubscription);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // disposables is only created in onContentViewSet, so it can still be null here.
    if (disposables != null) {
      disposables.s_();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (refreshPending) {
      loadEnrollInfo();
    }
  }

  private void loadEnrollInfo() {
    // Cleared before the request, so a bus event that arrives during this load schedules another
    // reload on the next resume.
    refreshPending = false;
    c_2 subscription = model.getEnrollInfoList().j(new HttpResultConsumer<EnrollInfoListResult>(this) {
      @Override protected void onSuccess(EnrollInfoListResult result) {
        viewDelegate.stopRefreshing();
        // The scan photo address arrives once on the result and is copied onto each card. A null
        // list skips the loop and reaches showCards as null, which hides the publish button.
        if (result.list != null) {
          int size = result.list.size();
          for (int i = 0; i < size; ++i) {
            result.list.get(i).scanPhotoIp = result.scanPhotoIp;
          }
        }
        viewDelegate.showCards(result.list);
      }

      // The spinner is stopped on every outcome, not only on success.
      @Override protected void handleNetworkError() {
        super.handleNetworkError();
        viewDelegate.stopRefreshing();
      }

      @Override protected void handleError(int errCode, String errMsg) {
        super.handleError(errCode, errMsg);
        viewDelegate.stopRefreshing();
      }
    });
    disposables.a(subscription);
  }
}
