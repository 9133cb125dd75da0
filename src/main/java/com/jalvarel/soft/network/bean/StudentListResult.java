/*
 * Response of getStudentList; the students sit in list.rows with list.total beside them, laid out
 * like the message list.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.Student;

import java.util.ArrayList;

public class StudentListResult extends BaseResult {

    public Data list;

    public StudentListResult(int code, String message) {
        super(code, message);
    }

    public static class Data {
        public int total;
        public ArrayList<Student> rows;
    }
}
