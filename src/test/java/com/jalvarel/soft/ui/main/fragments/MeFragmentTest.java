/*
 * Robolectric test of the profile tab's exit flow. It logs in, opens the third tab of
 * MainActivity, clicks exit and confirms the dialog that appears. It then checks that the stored
 * token is null, that the main activity is finishing, and that LoginActivity is the next activity
 * started on the application.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalvarel.soft.R;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.ui.login.LoginActivity;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confirmedExitLogsOutAndOpensLogin() throws Exception {
        Host.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        // Idling the main looper runs the work posted by the tab switch, so exit_tv exists before
        // it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.exit_tv).performClick();
        // getLatestDialog returns the most recently shown dialog, which must be the exit prompt
        // for sure_tv to be found in it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.sure_tv).performClick();
        assertNull(new AppConfigStore().getToken());
        assertTrue(main.isFinishing());
        // The login start is read from the application's shadow, not the activity's, because the
        // check goes through the application object.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
