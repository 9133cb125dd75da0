// Stand-in for Aliyun Sophix's SophixManager (the hot-patch SDK is not served): hot patching is
// not rebuilt, so no patch is ever found.
package com.taobao.sophix;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** Finds no patch, so nothing is loaded. */
    public void queryAndLoadNewPatch() {
    }
}
