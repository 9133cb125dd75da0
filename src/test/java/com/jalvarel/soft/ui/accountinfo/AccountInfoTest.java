/*
 * Checks the account screen's exit and the app-wide reaction to a token the server refuses.
 * Screens are opened through open(), which records their controllers so the @After method destroys
 * them. The @Before method swaps the private bus inside the RxBus singleton by reflection, so only
 * this test's screens receive events. The second test opens two screens and expects a single
 * server refusal to finish both, clear the token and start LoginActivity exactly once.
 */
package com.jalvarel.soft.ui.accountinfo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.ui.login.LoginActivity;
import com.jalvarel.soft.ui.password.PasswordActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.view.InformationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every controller opened by this test, kept so close() can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, new Intent(app, type)).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Screens that earlier tests of this JVM left open still listen on the app-wide bus and would
     * take the EXIT first; a fresh bus leaves them out.
     */
    @Before
    public void freshBus() throws Exception {
        // Reflection on the field name "bus": if that field is renamed, NoSuchFieldException fails
        // every test here before it runs.
        Field bus = RxBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        // toSerialized() makes posts from several threads reach subscribers one at a time.
        bus.set(RxBus.getInstance(), PublishSubject.create().toSerialized());
    }

    @After
    public void close() {
        // Destroying the screens ends this test's activities, so they do not stay behind for later
        // tests.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    @Test
    public void showsAccountAndExitLogsOut() throws Exception {
        Host.login();
        AccountInfoActivity account = open(AccountInfoActivity.class);
        assertEquals("13800138000",
                ((InformationView) account.findViewById(R.id.login_name_view)).getValueText());
        // a row whose layout gives it a value is built before it has a parent
        assertEquals("13800138000", new InformationView(account, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.value, "13800138000").build()).getValueText());
        // Exit must clear the stored token, finish this screen and start the login screen, checked
        // in that order below.
        account.findViewById(R.id.exit_tv).performClick();
        assertNull(new AppConfigStore().getToken());
        assertTrue(account.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenRefusedByServerClosesScreensAndOpensLoginOnce() throws Exception {
        Host.login();
        AccountInfoActivity account = open(AccountInfoActivity.class);
        PasswordActivity password = open(PasswordActivity.class);
        // The replaced token is still 60 000 ms from expiry on the device, so the refusal has to
        // come from the server's answer to the call.
        new AppConfigStore().saveToken("unknown-to-server", System.currentTimeMillis() + 60000);
        ((EditText) password.findViewById(R.id.old_password_et)).setText("123456");
        ((EditText) password.findViewById(R.id.new_password_et)).setText("654321");
        ((EditText) password.findViewById(R.id.repeat_password_et)).setText("654321");
        // The password change is the call that sends the refused token.
        password.findViewById(R.id.commit_tv).performClick();
        Host.waitUntil(password::isFinishing);
        // The account screen made no call itself, so its finishing shows that the refusal reached
        // every open screen.
        assertTrue(account.isFinishing());
        assertEquals(app.getString(R.string.token_timeout), ShadowToast.getTextOfLatestToast());
        assertNull(new AppConfigStore().getToken());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second lookup returning null proves that the login screen was started once, even
        // though two screens were open.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
