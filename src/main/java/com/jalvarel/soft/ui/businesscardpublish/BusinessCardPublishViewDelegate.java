package com.jalvarel.soft.ui.businesscardpublish;

import c.a.ab;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;

import java.util.List;

public interface BusinessCardPublishViewDelegate extends ViewDelegate {
  void showCards(List<BusinessCard> cards);

  ab<BusinessCard> cardStream();

  /**
   * Wraps the refresh layout, so it is valid only after the content view is set.
   */
  ab<Object> refreshStream();

  void stopRefreshing();
}
