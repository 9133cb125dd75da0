package com.jalvarel.soft.ui.password;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.BaseResult;

import f.a.a.e_2;

public interface PasswordModel extends Model {

    /**
     * Expects at least old and new password. Only the first two entries are sent.
     */
    ab<e_2<BaseResult>> changePassword(String[] passwords);
}
