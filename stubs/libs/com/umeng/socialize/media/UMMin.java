// Stand-in for Umeng share's UMMin (the share SDK is not served): a WeChat mini program card. The
// share sheet cannot open a mini program, so only its fallback link, title and description are
// shared; the page path and the program id are dropped.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
