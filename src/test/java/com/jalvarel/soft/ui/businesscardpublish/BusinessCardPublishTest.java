/*
 * Robolectric tests for the business-card publish screen, run against the backend reached through
 * TeamApiService. Each test reads the card list straight from the service as its baseline. It then
 * opens the publish activity, waits until its list has rows, and opens the multi-choice dialog
 * from the publish icon. The first test changes checkbox states, confirms, and polls the server
 * until the new isShow values are stored. The second unticks every box and checks that the dialog
 * refuses and the server is left unchanged. Both tests assume the server holds at least two cards.
 */
package com.jalvarel.soft.ui.businesscardpublish;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.ui.businesscard.BusinessCardActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.view.dialog.MultiChoiceDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardPublishTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; serverCards and the activity read their token from AppConfigStore
        // after this.
        Host.login();
    }

    private static List<BusinessCard> serverCards() {
        // blockingFirst waits for the first emission, so each call makes a fresh blocking request;
        // the tests use it both for the baseline and inside polling conditions.
        return AppApplication.getInstance().getService(TeamApiService.class)
                .getEnrollInfoList(new AppConfigStore().getToken()).blockingFirst().response().body().list;
    }

    private static Activity openList() throws Exception {
        Activity activity = Robolectric.buildActivity(BusinessCardPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessCardPublishActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // At least two rows are needed because the first test reads cards 0 and 1 and clicks row
        // 1.
        Host.waitUntil(() -> list.getChildCount() >= 2);
        return activity;
    }

    private static LinearLayout openChooser(Activity activity) {
        View publish = activity.findViewById(R.id.publish_iv);
        // The chooser can only be opened from a visible publish icon; the dialog is then taken as
        // the most recently shown one.
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        MultiChoiceDialog dialog = (MultiChoiceDialog) ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.checkbox_ll);
    }

    /** The chooser shows the server's isShow; flipping the first card is stored by the server. */
    @Test
    public void chooseCardsToPublish() throws Exception {
        List<BusinessCard> before = serverCards();
        Activity activity = openList();
        LinearLayout boxes = openChooser(activity);
        // A card counts as published when isShow equals 2, and its checkbox must start in that
        // state.
        assertEquals(before.get(0).isShow == 2, ((CheckBox) boxes.getChildAt(0)).isChecked());
        // The label is the school name followed by the department name in full-width parentheses,
        // e.g. "A（B）".
        assertEquals(String.format("%s（%s）", before.get(1).schoolName, before.get(1).deptName),
                ((CheckBox) boxes.getChildAt(1)).getText().toString());
        // first is the opposite of the current state, so card 0 always changes: isShow 2 gives
        // first false, and the server is then expected to hold 1.
        boolean first = before.get(0).isShow != 2;
        ((CheckBox) boxes.getChildAt(0)).setChecked(first);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // The save is asynchronous, so the test polls the server; card 0 must read 2 if it was
        // ticked and 1 if not, and card 1 must read 2.
        Host.waitUntil(() -> serverCards().get(0).isShow == (first ? 2 : 1) && serverCards().get(1).isShow == 2);

        // a row opens the card page with that card
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // Clicking row 1 must start BusinessCardActivity carrying that row's card under the extra
        // "data".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(before.get(1).id, ((BusinessCard) next.getParcelableExtra("data")).id);
    }

    /** MultiChoiceDialog: unticking every card is refused with a toast, the dialog stays and nothing is sent. */
    @Test
    public void atLeastOneCardStaysPublished() throws Exception {
        List<BusinessCard> before = serverCards();
        Activity activity = openList();
        LinearLayout boxes = openChooser(activity);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) boxes.getChildAt(i)).setChecked(false);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // The refusal is a toast with the choose_one_school_at_last text, and the dialog stays
        // open.
        assertEquals(activity.getString(R.string.choose_one_school_at_last), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The pause and looper idle give any queued request time to finish, so a request sent by
        // mistake would show up in the after list.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<BusinessCard> after = serverCards();
        for (int i = 0; i < before.size(); i++) {
            // Every card keeps the isShow value it had before the dialog was opened.
            assertEquals(before.get(i).isShow, after.get(i).isShow);
        }
    }
}
