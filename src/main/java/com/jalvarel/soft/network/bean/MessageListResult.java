/*
 * Response of getMessageList: unReadNum beside a paged Data holder whose rows carry the Message
 * entries.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.Message;

import java.util.ArrayList;

public class MessageListResult extends BaseResult {

    public int unReadNum;
    public Data list;

    public MessageListResult(int code, String message) {
        super(code, message);
    }

    public static class Data {
        /**
         * Sent by the server alongside the page; it may exceed rows.size().
         */
        public int total;
        public ArrayList<Message> rows;
    }

}
