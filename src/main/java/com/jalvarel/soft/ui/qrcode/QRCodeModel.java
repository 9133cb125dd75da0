package com.jalvarel.soft.ui.qrcode;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

import f.a.a.e_2;

/**
 * 名片
 */

public interface QRCodeModel extends Model {

    /**
     * Enroll list whose entries become one card page each.
     */
    ab<e_2<EnrollInfoListResult>> getEnrollInfoList();
}
