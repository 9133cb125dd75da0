package com.jalvarel.soft.ui.news;

import c.a.ab;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Message;

import java.util.ArrayList;

/**
 * View side of the message screen. NewsActivity consumes these streams.
 */
public interface NewsViewDelegate extends ViewDelegate {

    void showMessages(ArrayList<Message> messages);

    ab<Message> itemClicks();

    ab<Object> allReadClicks();

    ab<Object> refreshes();

    void stopRefresh();
}
