/*
 * Lists the view events the news screen exposes and the calls that update its list and refresh
 * indicator.
 */
package com.jalvarel.soft.ui.news;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Message;

import java.util.ArrayList;

public interface NewsViewDelegate extends ViewDelegate {

    void showMessages(ArrayList<Message> messages);

    Observable<Message> itemClicks();

    Observable<Object> allReadClicks();

    Observable<Object> refreshes();

    void stopRefresh();
}
