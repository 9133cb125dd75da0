/*
 * Robolectric tests for the main screen after Host.login. They check that the dictionary-loading
 * service starts and that tabs switch the visible fragment. They also cover the double-back exit,
 * the automatic update check with its download and installer intent, and the Me tab's clearing of
 * Fresco's disk cache. shown, tab and back are helpers that read the single visible fragment, tap
 * a tab and send a back key.
 */
package com.jalvarel.soft.ui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.component.LoadDataIntentService;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.ui.main.fragments.HomeFragment;
import com.jalvarel.soft.ui.main.fragments.MeFragment;
import com.jalvarel.soft.view.dialog.UpdateDialog;
import java.io.InputStream;
import java.time.Duration;
import okhttp3.Request;
import okio.Okio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Exactly one added fragment may be visible; finding a second one fails the assertion.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(index).performClick();
        // Idling the main looper applies the fragment transaction before the caller inspects the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity main) {
        // Only an ACTION_DOWN event is sent, and it is enough to trigger the activity's back
        // handling.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchBackTwiceExitsAndDictLoadingStarts() throws Exception {
        Host.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        // The first service MainActivity starts must be LoadDataIntentService with the LOAD_DICT
        // action.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LoadDataIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.jalvarel.soft.action.LOAD_DICT", service.getAction());

        assertTrue(shown(main) instanceof HomeFragment);
        tab(main, 2);
        assertTrue(shown(main) instanceof MeFragment);
        tab(main, 0);
        assertTrue(shown(main) instanceof HomeFragment);

        // the device clock (time since boot) is far past the first 2 s
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // The first back press only shows the press_to_exit toast.
        back(main);
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.press_to_exit)));
        // 2.5 s later the next press counts as a first press again, and only the immediate third
        // press finishes the activity.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** The main screen checks for updates by itself; confirming downloads the update and opens the installer. */
    @Test
    public void automaticUpdateCheck() throws Exception {
        Host.login();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The update dialog appears without any user action, so the test polls for it.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        Intent service;
        // Earlier started services, such as the dictionary load, are skipped until the one
        // carrying a "url" extra is found.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.hasExtra("url"));
        assertEquals(LoadDataIntentService.class.getName(), service.getComponent().getClassName());
        // The download URL is built from the pgyer.api.url system property plus
        // "download/app.apk".
        String url = System.getProperty("pgyer.api.url") + "download/app.apk";
        assertEquals(url, service.getStringExtra("url"));
        // The same URL is fetched directly so that the file the service saves can be compared byte
        // for byte.
        byte[] served = AppApplication.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build())
                .execute().body().bytes();
        // Robolectric does not run started services, so the test creates the service itself and
        // delivers the intent with flags 0 and startId 1.
        Robolectric.buildService(LoadDataIntentService.class, service).create().startCommand(0, 1);
        Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer needs read permission on the content URI, which is granted through this
        // flag.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer URI is read back through the content resolver and must hold exactly the
        // served bytes.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(served, Okio.buffer(Okio.source(in)).readByteArray());
        }
    }

    /** clean_rl on the Me tab empties Fresco's disk cache. */
    @Test
    public void cleanImageCache() throws Exception {
        Host.login();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // an image as the pipeline stores it after a download
        FileCache cache = Fresco.getImagePipelineFactory().getMainFileCache();
        SimpleCacheKey key = new SimpleCacheKey("picture");
        // 4096 bytes are inserted so that the Me tab reports a cache size other than "0K".
        cache.insert(key, WriterCallbacks.from(new byte[4096]));
        ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView size = activity.findViewById(R.id.cache_size_tv);
        assertNotEquals("0K", size.getText().toString());
        activity.findViewById(R.id.clean_rl).performClick();
        assertEquals(app.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
        // The size label shows "0K" as soon as the click is handled, while the removal of the
        // cache entry is polled for separately.
        assertEquals("0K", size.getText().toString());
        Host.waitUntil(() -> !cache.hasKey(key));
    }
}
