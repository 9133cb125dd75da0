/*
 * Model contract for login: start a login request from credentials and persist the successful
 * result.
 */
package com.jalvarel.soft.ui.login;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.LoginResult;

import retrofit2.adapter.rxjava2.Result;

public interface LoginModel extends Model {

    Observable<Result<LoginResult>> login(String[] credentials);

    void saveLoginResult(LoginResult result);

}
