/*
 * Robolectric tests of where SplashActivity sends the user. launch() starts the splash as the
 * launcher would, waits until it finishes, and returns the next activity it started. The first
 * test grants permissions and steps through stored index and token states; the second answers the
 * permission request with one denial.
 */
package com.jalvarel.soft.ui.splash;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.ui.guide.GuideActivity;
import com.jalvarel.soft.ui.login.LoginActivity;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The order matters: permissionDenialCloses lines its grant results up with this array, so the
     * denied entry is WRITE_EXTERNAL_STORAGE.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the splash as the launcher does and returns the screen it opens. */
    private Intent launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash finishes itself once it has routed. Reading the next started activity
        // afterwards also consumes it, so each launch() sees only its own intent.
        Host.waitUntil(splash::isFinishing);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void routesByStoredIndexAndToken() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppConfigStore store = new AppConfigStore();
        // Index 0 with no token routes to the guide, and the assertion after it shows the splash
        // stored index 1. With index 1 and no token, the route is login; a token valid for 60
        // seconds then routes to MainActivity.
        store.setIndex(0);
        store.saveToken(null, 0L);
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(1, store.getIndex());
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        store.saveToken("t", System.currentTimeMillis() + 60000);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void permissionDenialCloses() throws Exception {
        // No permissions are granted here, so the splash requests them.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        // Discards the request intent, so the final assertNull sees only what the splash starts
        // after the denial.
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
