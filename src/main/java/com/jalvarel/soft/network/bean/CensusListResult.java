/*
 * Response of getCensusList, carrying three integer counts beside the shared code and message.
 */
package com.jalvarel.soft.network.bean;

public class CensusListResult extends BaseResult {

    public int consultCount;
    public int monthSignCount;
    public int signCount;

    public CensusListResult(int code, String message) {
        super(code, message);
    }
}
