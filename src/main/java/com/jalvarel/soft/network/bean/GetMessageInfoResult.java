/*
 * Response of getMessageInfo, with the single requested Message in detail.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.Message;

public class GetMessageInfoResult extends BaseResult {

    public Message detail;

    public GetMessageInfoResult(int code, String message) {
        super(code, message);
    }
}
