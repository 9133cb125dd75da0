// Stand-in for Umeng share's UMImage (the share SDK is not served): a thumbnail given as a drawable
// resource. The share sheet takes text only, so it is never sent.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
