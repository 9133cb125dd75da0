package com.jalvarel.soft.ui.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.LoadDataIntentService;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.ui.main.fragments.HomeFragment;
import com.jalvarel.soft.ui.main.fragments.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Application app = RuntimeEnvironment.getApplication();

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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchBackTwiceExitsAndDictLoadingStarts() throws Exception {
        Host.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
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
        back(main);
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.press_to_exit)));
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
