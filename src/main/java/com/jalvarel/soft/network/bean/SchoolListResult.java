/*
 * Response of getSchoolList, listing entity School objects rather than the School nested in
 * LoginResult.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.School;

import java.util.List;

public class SchoolListResult extends BaseResult {

    public List<School> list;

    public SchoolListResult(int code, String message) {
        super(code, message);
    }
}
