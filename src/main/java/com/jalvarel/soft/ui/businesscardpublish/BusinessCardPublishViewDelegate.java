/*
 * View contract for the card publish screen. It shows cards, reports refresh gestures and card
 * changes as streams, and stops the refresh spinner.
 */
package com.jalvarel.soft.ui.businesscardpublish;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;

import java.util.List;

public interface BusinessCardPublishViewDelegate extends ViewDelegate {
  void showCards(List<BusinessCard> cards);

  Observable<BusinessCard> cardStream();

  Observable<Object> refreshStream();

  void stopRefreshing();
}
