/*
 * View contract for showing a list of business cards as pages.
 */
package com.jalvarel.soft.ui.qrcode;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;

import java.util.List;

/**
 * 名片
 */

public interface QRCodeViewDelegate extends ViewDelegate {

    void showCards(List<BusinessCard> cards);
}
