/*
 * Shared envelope for every response: the result handlers read code and message, treating 200 as
 * success and 401 as an expired login.
 */
package com.jalvarel.soft.network.bean;

public class BaseResult {

    public int code;
    public String message;

    private Object tag;

    public BaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
