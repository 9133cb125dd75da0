package com.jalvarel.soft.ui.businesscardedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.view.dialog.LessonEditDialog;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LessonEditTest {

    private TeamApiService api;
    private BusinessCard card;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.login();
        Host.loadDicts();
        api = AppApplication.getInstance().getService(TeamApiService.class);
        card = api.getEnrollInfoList(new AppConfigStore().getToken()).blockingFirst().response().body().list.get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardEditActivity.class);
        intent.putExtra("data", card);
        activity = Robolectric.buildActivity(BusinessCardEditActivity.class, intent).setup().get();
    }

    private List<Lesson> serverLessons() {
        return api.getEnrollInfo(new AppConfigStore().getToken(), String.valueOf(card.id))
                .blockingFirst().response().body().enrollInfo.classList;
    }

    private static EditText input(Dialog dialog, int rowId) {
        ViewGroup row = dialog.findViewById(rowId);
        for (int i = 0; ; i++) {
            if (row.getChildAt(i) instanceof EditText) {
                return (EditText) row.getChildAt(i);
            }
        }
    }

    private Dialog openRow(int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Host.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** J16: a lesson added, edited and deleted through the dialog is what the server holds each time. */
    @Test
    public void addEditDeleteLesson() throws Exception {
        int count = serverLessons().size();
        activity.findViewById(R.id.add_lesson_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        input(dialog, R.id.lesson_name_tv).setText("C2周末班");
        input(dialog, R.id.price_tv).setText("4200");
        dialog.findViewById(R.id.radio_button_2).performClick();
        ((EditText) dialog.findViewById(R.id.et)).setText("周末练车");
        dialog.findViewById(R.id.sure_tv).performClick();
        Host.waitUntil(() -> serverLessons().size() == count + 1);
        Lesson added = serverLessons().get(count);
        assertEquals("C2周末班", added.courseName);
        assertEquals(4200.0, added.coursePrice, 0);
        assertEquals("2", added.licenseType);
        assertEquals("周末练车", added.courseIntroduce);

        dialog = openRow(count);
        assertEquals("4200", input(dialog, R.id.price_tv).getText().toString());
        input(dialog, R.id.price_tv).setText("4500");
        dialog.findViewById(R.id.radio_button_4).performClick();
        dialog.findViewById(R.id.sure_tv).performClick();
        Host.waitUntil(() -> serverLessons().get(count).coursePrice == 4500.0);
        assertEquals("4", serverLessons().get(count).licenseType);
        assertEquals(added.id, serverLessons().get(count).id);

        openRow(count).findViewById(R.id.cancel_tv).performClick();
        Host.waitUntil(() -> serverLessons().size() == count);
    }

    /** LessonEditDialog: name (at most 10 characters) and price are required before a lesson is created. */
    @Test
    public void lessonChecks() throws Exception {
        int count = serverLessons().size();
        activity.findViewById(R.id.add_lesson_tv).performClick();
        LessonEditDialog dialog = (LessonEditDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.radio_button_1)).getText().length() > 0);
        dialog.findViewById(R.id.sure_tv).performClick();
        assertEquals(activity.getString(R.string.hint_lesson_name2), ShadowToast.getTextOfLatestToast());
        input(dialog, R.id.lesson_name_tv).setText("C1普通班周一至周五班");
        assertEquals("C1普通班周一至周五", input(dialog, R.id.lesson_name_tv).getText().toString());
        dialog.findViewById(R.id.sure_tv).performClick();
        assertEquals(activity.getString(R.string.hint_lesson_price), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        Thread.sleep(300);
        Host.waitUntil(() -> true);
        assertEquals(count, serverLessons().size());
        assertFalse(activity.isFinishing());
    }
}
