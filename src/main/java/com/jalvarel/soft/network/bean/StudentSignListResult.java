/*
 * Response of getStudentSignList, returning OfficialStudent entries directly in list, with no
 * total or rows wrapper.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.OfficialStudent;

import java.util.ArrayList;

public class StudentSignListResult extends BaseResult {

    public ArrayList<OfficialStudent> list;

    public StudentSignListResult(int code, String message) {
        super(code, message);
    }
}
