/*
 * Robolectric tests of PasswordActivity; submit fills the old, new and repeat fields and clicks
 * commit. The first test reaches the screen from AccountInfoActivity, changes the account's
 * password, and uses direct login calls to check that only the new password works. A finally block
 * then changes the password back, so the account keeps the password the other tests log in with.
 * The second test submits three invalid inputs and checks each one's toast and that the screen
 * stays open.
 */
package com.jalvarel.soft.ui.password;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.ui.accountinfo.AccountInfoActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets all three fields before the click, so the activity's checks see the three values
     * together.
     */
    private static void submit(PasswordActivity screen, String old, String fresh, String repeat) {
        ((EditText) screen.findViewById(R.id.old_password_et)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(fresh);
        ((EditText) screen.findViewById(R.id.repeat_password_et)).setText(repeat);
        screen.findViewById(R.id.commit_tv).performClick();
    }

    /**
     * Calls the login endpoint directly for the fixed account and returns the body's code; the
     * assertions expect 200 for the current password and 500 for a replaced one.
     */
    private static int loginCode(String password) {
        return AppApplication.getInstance().getService(TeamApiService.class)
                .login("13912345678", password).blockingFirst().response().body().code;
    }

    @Test
    public void changeReachesServerAndClosesAccountScreen() throws Exception {
        Host.login("13912345678", "abc12345");
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class,
                new Intent(app, AccountInfoActivity.class)).setup().get();
        // A single ACTION_UP event at 0,0 is dispatched to the row, and the intent it starts is
        // then used to build the password screen.
        account.findViewById(R.id.login_password_view)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        submit(screen, "abc12345", "xyz98765", "xyz98765");
        Host.waitUntil(screen::isFinishing);
        try {
            // A successful change must finish the account screen as well as the password screen.
            assertTrue(account.isFinishing());
            assertEquals(200, loginCode("xyz98765"));
            assertEquals(500, loginCode("abc12345"));
        } finally {
            // The password is changed back with the stored token and user id whether or not the
            // checks passed; the last assertion confirms the restore.
            AppConfigStore store = new AppConfigStore();
            AppApplication.getInstance().getService(TeamApiService.class)
                    .editPassword(store.getToken(), store.getUserId(), "xyz98765", "abc12345").blockingFirst();
        }
        assertEquals(200, loginCode("abc12345"));
    }

    @Test
    public void formatAndRepeatChecksStopTheClick() throws Exception {
        Host.login("13912345678", "abc12345");
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                new Intent(app, PasswordActivity.class)).setup().get();
        // Each row holds old, new and repeat values, paired by index with its expected message: a
        // five-character old password, a new one containing an underscore, and a repeat differing
        // in its last digit.
        String[][] cases = {{"abc12", "xyz98765", "xyz98765"}, {"abc12345", "xyz_9876", "xyz_9876"},
                {"abc12345", "xyz98765", "xyz98766"}};
        int[] messages = {R.string.password_hint_1, R.string.password_hint_2, R.string.password_repeat_error};
        for (int i = 0; i < cases.length; i++) {
            // Clearing toasts before each case means the latest toast belongs to this submit.
            ShadowToast.reset();
            submit(screen, cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(screen.isFinishing());
    }
}
