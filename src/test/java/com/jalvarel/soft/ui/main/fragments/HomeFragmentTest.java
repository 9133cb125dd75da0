/*
 * Robolectric tests of the main screen's home tab. Each test logs in through Host, builds
 * MainActivity, and compares what the tab shows with what TeamApiService returns when called
 * directly with the token in AppConfigStore. The first test matches three counters against the
 * census result, then clicks seven controls and checks which activity each one starts. The second
 * test matches the ticker rows and the unread badge against the message list. Expected values come
 * from blocking on the service's observable, so both sides read the same backend.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Message;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.CensusListResult;
import com.jalvarel.soft.ui.addstudent.AddStudentActivity;
import com.jalvarel.soft.ui.businesscardpublish.BusinessCardPublishActivity;
import com.jalvarel.soft.ui.carlist.CarListActivity;
import com.jalvarel.soft.ui.explain.ExplainActivity;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.ui.news.NewsActivity;
import com.jalvarel.soft.ui.schoollist.SchoolListActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Reads the text of a view in the activity that is cast to TextView; the cast fails with
     * ClassCastException if the id names another view type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countersShowCensusAndButtonsOpenTheirScreens() throws Exception {
        // Login comes first because both the screen and the direct service call below use the
        // token that AppConfigStore holds afterwards.
        Host.login();
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The census is fetched synchronously by blocking on the first emission, so the expected
        // numbers are fixed before any screen text is compared.
        CensusListResult census = AppApplication.getInstance().getService(TeamApiService.class)
                .getCensusList(new AppConfigStore().getToken()).blockingFirst().response().body();
        // The counters fill in after the screen's own request returns, so only the first counter
        // is handed to Host.waitUntil as a condition. The other two are then compared directly,
        // which relies on all three being set together.
        Host.waitUntil(() -> text(main, R.id.statistics_tv1).equals(String.valueOf(census.consultCount)));
        assertEquals(String.valueOf(census.signCount), text(main, R.id.statistics_tv2));
        assertEquals(String.valueOf(census.monthSignCount), text(main, R.id.statistics_tv3));

        // The two arrays are parallel: index i pairs a clickable view with the activity it must
        // start, so the ticker and the news icon both map to NewsActivity. A new control needs one
        // entry in each array at the same index.
        int[] buttons = {R.id.viewFlipper, R.id.news_iv, R.id.add_student_rl, R.id.business_card_rl,
                R.id.car_settings_tv, R.id.school_settings_tv, R.id.statistics_notice_iv};
        Class<?>[] screens = {NewsActivity.class, NewsActivity.class, AddStudentActivity.class,
                BusinessCardPublishActivity.class, CarListActivity.class, SchoolListActivity.class,
                ExplainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by this click.
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Ticker: the first rows' contents; badge: every unread row (isRead other than 1), hidden at zero. */
    @Test
    public void tickerAndBadgeShowMessages() throws Exception {
        Host.login();
        List<Message> rows = AppApplication.getInstance().getService(TeamApiService.class)
                .getMessageList(new AppConfigStore().getToken()).blockingFirst().response().body().list.rows;
        // Unread counts every row whose isRead is anything but 1; for example, isRead values 0, 1
        // and 2 give 2 unread.
        int unread = 0;
        for (Message m : rows) {
            unread += m.isRead != 1 ? 1 : 0;
        }
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ViewFlipper ticker = main.findViewById(R.id.viewFlipper);
        // The ticker holds at most three rows: five messages mean waiting for 3 children, and two
        // messages mean waiting for 2.
        Host.waitUntil(() -> ticker.getChildCount() == Math.min(3, rows.size()));
        for (int i = 0; i < ticker.getChildCount(); i++) {
            assertEquals(rows.get(i).content, ((TextView) ticker.getChildAt(i)).getText().toString());
        }
        TextView badge = main.findViewById(R.id.badge_view);
        // With no unread rows the badge must be INVISIBLE rather than GONE, and its text is not
        // checked.
        assertEquals(unread == 0 ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
        if (unread > 0) {
            assertEquals(String.valueOf(unread), badge.getText().toString());
        }
    }
}
