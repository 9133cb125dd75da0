/*
 * Response of login: the token with its expire value, mobile, userId, and the nested School
 * entries in schoolList.
 */
package com.jalvarel.soft.network.bean;

import java.util.List;

public class LoginResult extends BaseResult {

    public String token;
    public long expire;
    public String mobile;
    public long userId;
    public List<School> schoolList;


    public LoginResult(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "token='" + token + '\'' +
                ", expire=" + expire +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    /**
     * Separate from the entity School that SchoolListResult uses, so the two are not
     * interchangeable.
     */
    public static class School {
        public String schoolName;
        public String teamName;
        public String teamCreatTime;
        public String teamAddress;
        public long teamSchoolDeptId;
        public long teanSchoolId;
        public long schoolDeptId;
    }
}
