/*
 * Declares the single password change request, returning a Retrofit Result.
 */
package com.jalvarel.soft.ui.password;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.BaseResult;

import retrofit2.adapter.rxjava2.Result;

public interface PasswordModel extends Model {

    Observable<Result<BaseResult>> changePassword(String[] passwords);
}
