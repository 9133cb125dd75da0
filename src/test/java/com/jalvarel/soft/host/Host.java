package com.jalvarel.soft.host;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.component.LoadDataIntentService;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.ui.login.LoginModelImpl;
import com.jalvarel.soft.util.DictManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the backend replacement, and waiting on the app's threads. */
public final class Host {

    private Host() {
    }

    /** Starts the backend replacement once per JVM, on the port the settings give. */
    public static synchronized void startBackend() throws Exception {
        if (System.getProperty("backend.running") == null) {
            BackendServer.start(Integer.getInteger("backend.port", 18089));
            System.setProperty("backend.running", "true");
        }
    }

    /** Logs in through the app's own service and stores the result as LoginActivity does. */
    public static LoginResult login(String mobile, String password) throws Exception {
        startBackend();
        // FileProvider keeps the camera dirs of the first test in the JVM; each test has new ones
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        LoginResult result = AppApplication.getInstance().getService(TeamApiService.class)
                .login(mobile, password).blockingFirst().response().body();
        new LoginModelImpl().saveLoginResult(result);
        return result;
    }

    /** The seeded team account. */
    public static LoginResult login() throws Exception {
        return login("13800138000", "123456");
    }

    /**
     * Loads the dictionaries as MainActivity does; Robolectric records started services without
     * running them, so the host runs the recorded one.
     */
    public static void loadDicts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoadDataIntentService.startLoadDict(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LoadDataIntentService.class, started).create().startCommand(0, 1);
        waitUntil(() -> DictManager.getDict("sys_user_sex").size() > 0);
    }

    /** The text of the prompt dialog now showing, which is then closed. */
    public static String prompt() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
        dialog.dismiss();
        return text;
    }

    /** The text field of the form row with this id (an InformationView). */
    public static EditText input(View parent, int id) {
        return input((ViewGroup) parent.findViewById(id));
    }

    /** The text field of this form row (an InformationView). */
    public static EditText input(ViewGroup row) {
        for (int i = 0; ; i++) {
            if (row.getChildAt(i) instanceof EditText) {
                return (EditText) row.getChildAt(i);
            }
        }
    }

    /** The first view under view, depth first, that shows exactly the text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network calls run on Rx's io threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
