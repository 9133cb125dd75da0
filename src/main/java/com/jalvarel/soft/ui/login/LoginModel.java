package com.jalvarel.soft.ui.login;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.LoginResult;

import f.a.a.e_2;

/**
 * credentials carries the name at index 0 and the password at index 1.
 */
public interface LoginModel extends Model {

    ab<e_2<LoginResult>> login(String[] credentials);

    void saveLoginResult(LoginResult result);

}
