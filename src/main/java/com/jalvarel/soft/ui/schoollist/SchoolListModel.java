/*
 * Model contract for fetching the school list as an HTTP result stream.
 */
package com.jalvarel.soft.ui.schoollist;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.SchoolListResult;

import retrofit2.adapter.rxjava2.Result;

public interface SchoolListModel extends Model {
    Observable<Result<SchoolListResult>> loadSchools();
}
