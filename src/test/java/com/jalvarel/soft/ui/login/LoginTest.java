/*
 * Robolectric tests for the login screen against a started backend. Before each test the stored
 * token is cleared and a new LoginActivity is built. submit fills the mobile and password fields
 * and taps the login button. The tests then cover a successful login that stores the session, a
 * password the server rejects, and input the screen rejects before anything is sent.
 */
package com.jalvarel.soft.ui.login;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        // The backend must be running before the activity is built; clearing the token stops an
        // earlier test's session from carrying over.
        Host.startBackend();
        new AppConfigStore().saveToken(null, 0L);
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    private void submit(String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_name_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginStoresSessionAndOpensMain() throws Exception {
        // Credentials the backend accepts; it answers with user id 1 and two schools, the first
        // with id 201.
        submit("13800138000", "123456");
        // Login is asynchronous, so the test polls until the activity finishes.
        Host.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppConfigStore store = new AppConfigStore();
        assertEquals("13800138000", store.getAccount());
        assertEquals(1L, store.getUserId());
        assertEquals(201L, store.getSchools().get(0).teanSchoolId);
        assertEquals(2, store.getSchools().size());
        // the stored token is one the server accepts
        assertEquals(200, AppApplication.getInstance().getService(TeamApiService.class)
                .getCarList(store.getToken()).blockingFirst().response().body().code);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        submit("13800138000", "654321");
        // The toast shows the server's own error text, not a local string resource.
        Host.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login stores no token.
        assertNull(new AppConfigStore().getToken());
    }

    @Test
    public void inputChecksStopTheClick() {
        // The cases are: a number starting with 12, a 10-digit number, a 5-character password, and
        // a password with letters and an underscore; each pairs with the message at the same
        // index.
        String[][] cases = {{"12800138000", "123456"}, {"1380013800", "123456"},
                {"13800138000", "12345"}, {"13800138000", "abc_123"}};
        int[] messages = {R.string.login_name_error_msg, R.string.login_name_error_msg,
                R.string.login_password_error_msg, R.string.login_password_error_msg};
        for (int i = 0; i < cases.length; i++) {
            // Reset before each case so the toast checked is the one this case produced.
            ShadowToast.reset();
            submit(cases[i][0], cases[i][1]);
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        // None of the rejected inputs starts any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
