/*
 * Robolectric test that SchoolListActivity lists the schools from getSchoolList, and that clicking
 * a row opens SchoolActivity showing that school's fields. It uses the second school, so the
 * server must return at least two.
 */
package com.jalvarel.soft.ui.school;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.School;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.ui.schoollist.SchoolListActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    /**
     * Returns the text of the input that Host.input finds for the row id in the window's decor
     * view.
     */
    private static String value(Activity activity, int rowId) {
        return Host.input(activity.getWindow().getDecorView(), rowId).getText().toString();
    }

    /** The server's schools are listed; a row opens the school with its contract fields, ID number masked. */
    @Test
    public void listAndOpenSchool() throws Exception {
        Host.login();
        List<School> schools = AppApplication.getInstance().getService(TeamApiService.class)
                .getSchoolList(new AppConfigStore().getToken()).blockingFirst().response().body().list;
        // Index 1 is used for both the server entry and the adapter position, so the list must
        // keep server order.
        School school = schools.get(1);
        Activity list = Robolectric.buildActivity(SchoolListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The condition holds once the RecyclerView has one child view per school.
        Host.waitUntil(() -> rows.getChildCount() == schools.size());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        // The row title is deptFatherName followed by name in full-width parentheses; the label
        // below is the car string followed by the count.
        assertEquals(school.deptFatherName + "（" + school.name + "）",
                ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(list.getString(R.string.car) + school.teamSchoolCarCount,
                ((TextView) row.findViewById(R.id.label_tv_1)).getText().toString());
        row.performClick();

        // The intent recorded by the row click is used to build SchoolActivity.
        Activity activity = Robolectric.buildActivity(SchoolActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        assertEquals(school.deptFatherName, value(activity, R.id.dept_father_name));
        assertEquals(school.name, value(activity, R.id.team_name));
        assertEquals(String.valueOf(school.ensureCost), value(activity, R.id.ensure_cost));
        assertEquals(String.valueOf(school.upperLimitNumber), value(activity, R.id.enroll_limit));
        String id = school.leaderIdCard;
        // The ID number keeps its first three and last three characters around four asterisks; for
        // example, an 18-character value shows as 3 + 4 + 3 = 10 characters.
        assertEquals(id.substring(0, 3) + "****" + id.substring(id.length() - 3), value(activity, R.id.leader_id_card));
        // The contract image is checked through the controller's string form, which must contain
        // contractUrl.
        assertTrue(String.valueOf(((SimpleDraweeView) activity.findViewById(R.id.sdv_3)).getController())
                .contains(school.contractUrl));
    }
}
