/*
 * Drives AboutActivity's update check two ways. With the backend started, clicking check must open
 * an UpdateDialog naming 1.0.6, and confirming it must write app.apk into the cache directory byte
 * for byte as the server serves it. With pgyer.api.url pointed at port 1, where nothing listens,
 * the check must end in the network error toast. The second test relies on the screen reading that
 * property when it builds its call.
 */
package com.jalvarel.soft.ui.about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.view.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** check_tv asks the update service, shows 1.0.6 (newer than the app's 1.0.5); confirming downloads it. */
    @Test
    public void checkAndDownloadUpdate() throws Exception {
        Host.startBackend();
        Activity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        assertEquals("android v1.0.5", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
        activity.findViewById(R.id.check_tv).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_dialog_title, "1.0.6"),
                ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());

        String url = System.getProperty("pgyer.api.url") + "download/app.apk";
        // The expected bytes are fetched independently through the app's own HTTP client from the
        // same address the download uses.
        byte[] served = AppApplication.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build())
                .execute().body().bytes();
        File apk = new File(activity.getCacheDir(), "app.apk");
        // Removed first so the wait below cannot be satisfied by a file left by an earlier run.
        apk.delete();
        dialog.findViewById(R.id.sure_tv).performClick();
        Host.waitUntil(() -> apk.exists() && Arrays.equals(served, Files.readAllBytes(apk.toPath())));
    }

    /** A failed update check is reported with the network error toast. */
    @Test
    public void checkFails() throws Exception {
        String url = System.getProperty("pgyer.api.url");
        // Port 1 on localhost refuses connections, so the call fails at transport level.
        System.setProperty("pgyer.api.url", "http://localhost:1/");
        try {
            Activity activity = Robolectric.buildActivity(AboutActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
            activity.findViewById(R.id.check_tv).performClick();
            Host.waitUntil(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so later tests in the same JVM reach the real backend even when
            // this one fails.
            System.setProperty("pgyer.api.url", url);
        }
    }
}
