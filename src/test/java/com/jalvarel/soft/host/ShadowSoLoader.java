package com.jalvarel.soft.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side Robolectric configuration (robolectric.properties): Robolectric leaves
 * ApplicationInfo.nativeLibraryDir null, so SoLoader.init, reached from Fresco.initialize in the
 * app's own Application, would throw; in the host SoLoader runs in its test mode instead.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
