/*
 * Contract for submitting an edited Student; the returned Observable carries the wrapped server
 * response to whoever subscribes.
 */
package com.jalvarel.soft.ui.studentinfo;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.bean.BaseResult;

import retrofit2.adapter.rxjava2.Result;

public interface StudentInfoModel extends Model {
    Observable<Result<BaseResult>> submitStudent(Student student);
}
