// Stand-in for Umeng share's UMShareAPI (the share SDK is not served): Android's share sheet
// needs no activity results nor cleanup, so both calls do nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    // Umeng common's UMConfigure.checkShareSdk looks this field up by reflection
    private static boolean isZyb;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
