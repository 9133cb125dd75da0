/*
 * Tests that the guide's enter button sends the user to login or to the main screen, depending on
 * the stored session. enter builds the guide, moves to its third page, taps enter, and returns the
 * class name of the started activity.
 */
package com.jalvarel.soft.ui.guide;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvarel.soft.R;
import com.jalvarel.soft.ui.login.LoginActivity;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Pages to the last picture, taps enter and returns the screen the guide opens. */
    private String enter() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(app, GuideActivity.class)).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        View enter = guide.findViewById(R.id.enter_tv);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // The guide finishes itself when it opens the next screen.
        assertTrue(guide.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void enterOpensLoginOrMain() {
        // No token and a zero expiry time must send the user to login.
        new AppConfigStore().saveToken(null, 0L);
        assertEquals(LoginActivity.class.getName(), enter());
        // A token that expires 60 s from now, in epoch milliseconds, counts as a valid session and
        // leads to the main screen.
        new AppConfigStore().saveToken("t", System.currentTimeMillis() + 60000);
        assertEquals(MainActivity.class.getName(), enter());
    }
}
