/*
 * Response of getEnrollInfo, carrying one BusinessCard in enrollInfo plus the same scanPhotoIp
 * string as the list.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.BusinessCard;

public class GetEnrollInfoResult extends BaseResult {

    public BusinessCard enrollInfo;
    public String scanPhotoIp;

    public GetEnrollInfoResult(int code, String message) {
        super(code, message);
    }
}
