package com.jalvarel.soft.ui.studentinfo;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.bean.BaseResult;

import f.a.a.e_2;

/**
 * Saves an edited student; the request result comes back as a stream.
 */
public interface StudentInfoModel extends Model {
    ab<e_2<BaseResult>> submitStudent(Student student);
}
