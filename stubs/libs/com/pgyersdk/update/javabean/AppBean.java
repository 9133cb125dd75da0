// Stand-in for the Pgyer SDK's AppBean (the SDK is not served): the newest published version, as
// read by Gson from the backend's app/version answer.
package com.pgyersdk.update.javabean;

public class AppBean {

    private String versionName;
    private String releaseNote;
    private String downloadURL;

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
