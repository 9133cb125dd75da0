// Stand-in for Umeng share's PlatformConfig (the share SDK is not served): the platform keys are
// accepted and not used, since sharing goes through Android's share sheet (see ShareAction).
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
