/*
 * Response of uploadFile, whose data holds a second code and message and an InnerData with url and
 * img strings.
 */
package com.jalvarel.soft.network.bean;

public class UploadFileResult extends BaseResult {

    public Data data;

    public UploadFileResult(int code, String message) {
        super(code, message);
    }

    public static class Data {
        /**
         * Separate from the outer code that the result handlers check.
         */
        public int code;
        public String message;
        public InnerData data;
    }

    public static class InnerData {
        public String url;
        public String img;
    }
}
