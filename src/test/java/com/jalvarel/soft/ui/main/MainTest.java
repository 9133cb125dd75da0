package com.jalvarel.soft.ui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalvarel.soft.R;
import com.jalvarel.soft.component.LoadDataIntentService;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.view.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** J21: the main screen checks for updates by itself; confirming hands the download URL to LoadDataIntentService. */
    @Test
    public void automaticUpdateCheck() throws Exception {
        Host.login();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.hasExtra("url"));
        assertEquals(LoadDataIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals(System.getProperty("pgyer.api.url") + "download/app.apk", service.getStringExtra("url"));
    }

    /** J21: clean_rl on the Me tab empties Fresco's disk cache. */
    @Test
    public void cleanImageCache() throws Exception {
        Host.login();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // an image as the pipeline stores it after a download
        FileCache cache = Fresco.getImagePipelineFactory().getMainFileCache();
        SimpleCacheKey key = new SimpleCacheKey("picture");
        cache.insert(key, WriterCallbacks.from(new byte[4096]));
        ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView size = activity.findViewById(R.id.cache_size_tv);
        assertNotEquals("0K", size.getText().toString());
        activity.findViewById(R.id.clean_rl).performClick();
        assertEquals(app.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0K", size.getText().toString());
        Host.waitUntil(() -> !cache.hasKey(key));
    }
}
