/*
 * Robolectric tests that drive the student tab's search from MainActivity into SearchActivity,
 * using the app's own TeamApiService both to create data and to compute expected results. Each
 * test logs in through Host first; openStudentTab then waits for the tab's child list fragments
 * before anything is clicked. search() only types and clicks, and returns the intent the fragment
 * started, or null if none. results() feeds that intent into a fresh SearchActivity, and rows()
 * binds every adapter position by hand. The first test runs both the unsigned list (type 0) and
 * the signed list (type 1); the second checks that blank input is refused in both places.
 */
package com.jalvarel.soft.ui.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.ui.main.fragments.StudentFragment;
import com.jalvarel.soft.ui.studentinfo.StudentInfoActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Fetched from the application singleton on each call, so it uses whatever login state
     * Host.login left behind.
     */
    private static TeamApiService api() {
        return AppApplication.getInstance().getService(TeamApiService.class);
    }

    /**
     * The key matches the "searchValue" extra the first test reads from the search intent, so the
     * UI query and the direct API query are the same.
     */
    private static Map<String, String> query(String value) {
        Map<String, String> q = new HashMap<>();
        q.put("searchValue", value);
        return q;
    }

    /** Adds a complete, paid student through the app's service; gives its unique name. */
    private static String addStudent() {
        // The suffix is nanoTime modulo 10000, e.g. 123456789 gives 6789 and the name "查6789". The
        // first test expects exactly one search hit, so this name must match no other stored
        // student.
        String name = "查" + System.nanoTime() % 10000;
        Map<String, String> s = new HashMap<>();
        // Flat key, value pairs that the loop below turns into map entries; the array must have an
        // even length or fields[i + 1] overruns.
        String[] fields = {"teamCode", "201", "studentName", name, "sex", "1", "nation", "1",
                "studentPhone", "13700001234", "idType", "1", "idcard", "420111199501011234",
                "signupPrice", "1200.0", "enterType", "1", "applicationType", "1", "carType", "1",
                "birthday", "788918400", "idcardAddress", "武汉市洪山区珞喻路1号", "idcardStartDate", "1420041600",
                "idcardEndDate", "2035-01-01", "whichProduce", "2", "isPay", "2", "remark", ""};
        for (int i = 0; i < fields.length; i += 2) {
            s.put(fields[i], fields[i + 1]);
        }
        // blockingFirst waits for the call to complete, so the student exists before the UI loads
        // its lists. The response body is not checked here.
        api().addStudent(new AppConfigStore().getToken(), s).blockingFirst();
        return name;
    }

    private static StudentFragment openStudentTab() throws Exception {
        // setup() runs create, start and resume. The second child of the tab layout is clicked to
        // switch to the student tab.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // A one-element array lets the lambda store its result, since lambdas can only capture
        // effectively final locals.
        StudentFragment[] found = new StudentFragment[1];
        // Waits until a StudentFragment has child fragments, because the tests reach into those
        // children. If several match, the last one wins.
        Host.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof StudentFragment && !f.getChildFragmentManager().getFragments().isEmpty()) {
                    found[0] = (StudentFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types into the student tab's search box and taps search; gives the intent handed on. */
    private static Intent search(StudentFragment fragment, String value) {
        ((EditText) fragment.getView().findViewById(R.id.search_et)).setText(value);
        // getNextStartedActivity also consumes the intent, and gives null when nothing was
        // started. emptyConditionAsksForInput relies on that null.
        fragment.getView().findViewById(R.id.search_tv).performClick();
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    /** The rows of a list, built and bound by its own adapter. */
    @SuppressWarnings("unchecked")
    private static List<View> rows(RecyclerView list) {
        // The cast is unchecked. Every holder is created with view type 0, so this only suits
        // lists whose adapter ignores the view type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder that is never recycled, so listeners set during binding
            // stay live and the tests can click rows directly.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Opens the search screen from the intent handed on; gives its rows once results arrived. */
    private static List<View> results(Intent intent) throws Exception {
        // The placeholder turning INVISIBLE is taken as the sign that results have been bound; the
        // rows are only read after that.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Host.waitUntil(() -> screen.findViewById(R.id.place_holder).getVisibility() == View.INVISIBLE);
        return rows((RecyclerView) screen.findViewById(R.id.recyclerView));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
    }

    @Test
    public void searchShowsServerResultsForBothLists() throws Exception {
        Host.login();
        String name = addStudent();
        StudentFragment fragment = openStudentTab();
        // tick the new student in the unsigned list: it goes along as "checkedIds"
        Fragment unsigned = fragment.getChildFragmentManager().getFragments().get(0);
        ViewPager pager = unsigned.getView().findViewById(R.id.viewPager);
        Host.waitUntil(() -> pager.getAdapter() != null);
        // instantiateItem(…, 0) into a throwaway FrameLayout yields the first page's RecyclerView,
        // whose rows are then bound by hand.
        List<View> listRows = rows((RecyclerView) pager.getAdapter().instantiateItem(new FrameLayout(unsigned.getContext()), 0));
        for (View row : listRows) {
            if (name.equals(name(row))) {
                row.findViewById(R.id.checkbox).performClick();
            }
        }
        // The padding spaces test trimming: the next assertion expects the bare name in the extra.
        Intent intent = search(fragment, " " + name + " ");
        assertEquals(name, intent.getStringExtra("searchValue"));
        assertEquals(0, intent.getIntExtra("type", -1));
        // Exactly one id is ticked, and checkedIds is a comma-separated string.
        assertEquals(1, intent.getStringExtra("checkedIds").split(",").length);
        List<View> rows = results(intent);
        assertEquals(1, rows.size());
        assertEquals(name, name(rows.get(0)));
        // The tick made in the list must carry over to the same student's row in the results.
        assertTrue(((CheckBox) rows.get(0).findViewById(R.id.checkbox)).isChecked());
        rows.get(0).performClick();
        // The click comes from SearchActivity, so the started intent is read from the
        // application's shadow, not from the fragment's activity.
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudentInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(name, ((Student) info.getParcelableExtra("student")).studentName);

        // signed students: the official tab hands on type 1
        ((ViewGroup) fragment.getView().findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        intent = search(fragment, "1361");
        assertEquals(1, intent.getIntExtra("type", -1));
        // Expected names come straight from getStudentSignList with the same query, so the order
        // as well as the content must match the screen.
        List<String> expected = new ArrayList<>();
        for (Student s : api().getStudentSignList(new AppConfigStore().getToken(), query("1361"))
                .blockingFirst().response().body().list) {
            expected.add(s.studentName);
        }
        // Without this guard, the test would pass vacuously when both lists are empty.
        assertFalse(expected.isEmpty());
        List<String> shown = new ArrayList<>();
        for (View row : results(intent)) {
            shown.add(name(row));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void emptyConditionAsksForInput() throws Exception {
        Host.login();
        String prompt = RuntimeEnvironment.getApplication().getString(R.string.input_condition);
        StudentFragment fragment = openStudentTab();
        assertNull(search(fragment, "   "));
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());

        // The reset clears the earlier toast, so the last assertion proves SearchActivity showed
        // its own prompt.
        ShadowToast.reset();
        // Started with no extras, which exercises SearchActivity's own search box rather than a
        // handed-on query.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.search_et)).setText("  ");
        screen.findViewById(R.id.search_tv).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
    }
}
