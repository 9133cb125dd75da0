package com.jalvarel.soft.ui.businesscardpublish;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

import f.a.a.e_2;

public interface BusinessCardPublishModel extends Model {
  /**
   * Loads the cards shown on the publish screen.
   */
  ab<e_2<EnrollInfoListResult>> getEnrollInfoList();

  /**
   * Sends the card's current isShow value for its id.
   */
  ab<e_2<BaseResult>> publishCard(BusinessCard card);
}
