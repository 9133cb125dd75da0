/*
 * Response of getEnrollInfoList: a list of BusinessCard entries plus the scanPhotoIp string sent
 * alongside them.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.BusinessCard;

import java.util.List;

public class EnrollInfoListResult extends BaseResult {

    public List<BusinessCard> list;
    public String scanPhotoIp;

    public EnrollInfoListResult(int code, String message) {
        super(code, message);
    }
}
