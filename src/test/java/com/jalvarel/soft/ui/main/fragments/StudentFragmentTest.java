/*
 * Robolectric tests of the student tab in MainActivity. The tab holds an unsigned list
 * (UnofficialStudentFragment) and a signed list (OfficialStudentFragment), each a pager of
 * filtered pages. Helpers log in, open the tab, wait for the lists, and build a page's rows by
 * driving the pager and RecyclerView adapters by hand, so rows can be compared with what
 * TeamApiService returns for the same token. Tests that need known data create students through
 * the service with addStudent; these students stay on the server. The signing test picks rows,
 * confirms a PromptDialog and then checks both server lists.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.OfficialStudent;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.ui.studentinfo.StudentInfoActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.view.dialog.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentFragmentTest {

    /**
     * Offset added to a base character in the names addStudent builds. It is static, so names
     * differ across all tests of this class in one run, and it is never reset.
     */
    private static int serial;

    private static TeamApiService api() {
        return AppApplication.getInstance().getService(TeamApiService.class);
    }

    private static String token() {
        return new AppConfigStore().getToken();
    }

    /**
     * Unsigned students as the server lists them, fetched with an empty filter map.
     */
    private static List<Student> unsigned() {
        return api().getStudentList(token(), new HashMap<>()).blockingFirst().response().body().list.rows;
    }

    /**
     * Signed students; unlike the unsigned result, the body's list field is the list itself rather
     * than a holder with rows.
     */
    private static List<OfficialStudent> signed() {
        return api().getStudentSignList(token(), new HashMap<>()).blockingFirst().response().body().list;
    }

    /** Adds a student with every required field through the app's service; gives its id. */
    private static long addStudent(String isPay) {
        // The name joins a fixed prefix, a character moved on by serial, and the last three
        // decimal digits of nanoTime. The loop below finds the student again by this name, and two
        // calls in one run differ at least in the character.
        String name = "测试" + (char) ('甲' + serial++) + System.nanoTime() % 1000;
        Map<String, String> s = new HashMap<>();
        // Keys and values alternate in one array and are read two at a time into the map. isPay is
        // the only value the caller chooses, and the phone number gets a nanoTime suffix.
        String[] fields = {"teamCode", "201", "studentName", name, "sex", "1", "nation", "1",
                "studentPhone", "1370000" + System.nanoTime() % 10000, "idType", "1", "idcard", "420111199501011234",
                "signupPrice", "1200.0", "enterType", "1", "applicationType", "1", "carType", "1",
                "birthday", "788918400", "idcardAddress", "武汉市洪山区珞喻路1号", "idcardStartDate", "1420041600",
                "idcardEndDate", "2035-01-01", "whichProduce", "2", "isPay", isPay, "remark", ""};
        for (int i = 0; i < fields.length; i += 2) {
            s.put(fields[i], fields[i + 1]);
        }
        // The response code must be 200 before the search, so a rejected add fails here instead of
        // as a missing student.
        assertEquals(200, api().addStudent(token(), s).blockingFirst().response().body().code);
        // The add call gives back no id, so the id is found by matching the generated name in the
        // unsigned list; the first match wins.
        for (Student student : unsigned()) {
            if (name.equals(student.studentName)) {
                return student.id;
            }
        }
        throw new AssertionError("student not added");
    }

    /**
     * Returns the first fragment of the given type and fails the test with the type's simple name
     * when none is attached.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Main screen on the student tab, its unsigned list loaded. */
    private static StudentFragment openStudentTab() throws Exception {
        Host.login();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // The second tab child opens the student tab. The fragment may only attach after the
        // click, so the condition looks it up again on each check instead of holding a reference.
        Host.waitUntil(() -> find(main.getSupportFragmentManager().getFragments(), StudentFragment.class)
                .getView() != null);
        StudentFragment fragment = find(main.getSupportFragmentManager().getFragments(), StudentFragment.class);
        // The tab counts as ready once the unsigned fragment's getStudents is non-null; rows(...)
        // depends on that list.
        Host.waitUntil(() -> unofficial(fragment).getStudents() != null);
        return fragment;
    }

    /**
     * The unsigned fragment is looked up in the student fragment's child manager on every call
     * rather than cached.
     */
    private static UnofficialStudentFragment unofficial(StudentFragment fragment) {
        return find(fragment.getChildFragmentManager().getFragments(), UnofficialStudentFragment.class);
    }

    private static OfficialStudentFragment showOfficial(StudentFragment fragment) throws Exception {
        ((ViewGroup) fragment.getView().findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // Clicking the second inner tab brings in the signed fragment. It counts as ready when the
        // child manager holds two fragments and the signed fragment's pager has an adapter.
        Host.waitUntil(() -> fragment.getChildFragmentManager().getFragments().size() == 2
                && ((ViewPager) find(fragment.getChildFragmentManager().getFragments(),
                OfficialStudentFragment.class).getView().findViewById(R.id.viewPager)).getAdapter() != null);
        return find(fragment.getChildFragmentManager().getFragments(), OfficialStudentFragment.class);
    }

    /** The rows of one page of a list fragment, built and bound as the pager builds them. */
    @SuppressWarnings("unchecked")
    private static List<View> rows(Fragment list, int page) {
        // The tests use page 0 as the whole list and pages 1 and up as filtered views.
        ViewPager pager = list.getView().findViewById(R.id.viewPager);
        // instantiateItem is called with a fresh FrameLayout, so the page's RecyclerView is built
        // without laying out the real pager.
        RecyclerView rv = (RecyclerView) pager.getAdapter().instantiateItem(new FrameLayout(list.getContext()), page);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // One holder is created per item, each with view type 0, so every returned row is its
            // own view and stays clickable after later rows are bound.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    private static List<String> studentNames(List<? extends Student> students) {
        List<String> names = new ArrayList<>();
        for (Student s : students) {
            names.add(s.studentName);
        }
        return names;
    }

    /**
     * Scans every dialog shown so far for a PromptDialog that is still showing, so prompts
     * dismissed earlier are skipped.
     */
    private static PromptDialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PromptDialog && d.isShowing()) {
                return (PromptDialog) d;
            }
        }
        throw new AssertionError("no prompt shown");
    }

    @Test
    public void listsShowServerStudentsDialAndOpenInfo() throws Exception {
        StudentFragment fragment = openStudentTab();
        List<Student> students = unsigned();
        // Page 0 of the unsigned pager must list the same names in the same order as the server.
        List<View> rows = rows(unofficial(fragment), 0);
        assertEquals(studentNames(students), names(rows));

        // The dial icon must start ACTION_DIAL with a tel: URI of the first student's phone. The
        // row click must start StudentInfoActivity with the student as a Parcelable extra under
        // "student", matched by id.
        rows.get(0).findViewById(R.id.dial_iv).performClick();
        Intent dial = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + students.get(0).studentPhone, dial.getDataString());
        rows.get(0).performClick();
        Intent info = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(StudentInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(students.get(0).id, ((Student) info.getParcelableExtra("student")).id);

        // The signed list is fetched before switching tabs, so the expected names come from the
        // server state the fragment loads.
        List<OfficialStudent> official = signed();
        List<View> officialRows = rows(showOfficial(fragment), 0);
        assertEquals(studentNames(official), names(officialRows));
        officialRows.get(0).performClick();
        info = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(official.get(0).id, ((OfficialStudent) info.getParcelableExtra("student")).id);
    }

    @Test
    public void pagesFilterByPayAndAuditState() throws Exception {
        Host.login();
        // Login comes before addStudent because its service calls use the stored token. One
        // student with isPay 1 and one with isPay 2 make both pay pages non-empty.
        addStudent("1");
        addStudent("2");
        StudentFragment fragment = openStudentTab();
        List<String> unpaid = new ArrayList<>(), paid = new ArrayList<>();
        // Students with isPay 2 belong on page 2 and any other value on page 1, keeping server
        // order within each page.
        for (Student s : unsigned()) {
            (s.isPay == 2 ? paid : unpaid).add(s.studentName);
        }
        assertEquals(unpaid, names(rows(unofficial(fragment), 1)));
        assertEquals(paid, names(rows(unofficial(fragment), 2)));

        List<List<String>> audit = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            audit.add(new ArrayList<>());
        }
        for (OfficialStudent s : signed()) {
            // auditState "2" maps to page 2, "3" to page 3, and anything else, including null, to
            // page 1. For example, states 1, 2, 3, 5 land on pages 1, 2, 3, 1.
            audit.get("2".equals(s.auditState) ? 1 : "3".equals(s.auditState) ? 2 : 0).add(s.studentName);
        }
        OfficialStudentFragment official = showOfficial(fragment);
        for (int page = 1; page <= 3; page++) {
            assertEquals(audit.get(page - 1), names(rows(official, page)));
        }
    }

    @Test
    public void signWithoutPickAsksToPickFirst() throws Exception {
        StudentFragment fragment = openStudentTab();
        // Comparing the unsigned count before and after shows that committing with nothing picked
        // changes nothing on the server.
        int before = unsigned().size();
        fragment.getView().findViewById(R.id.commit_tv).performClick();
        PromptDialog prompt = prompt();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pick_student_first),
                ((TextView) prompt.findViewById(R.id.content_tv)).getText().toString());
        // With bottom_rl GONE the prompt shows only its message, without the confirm row.
        assertEquals(View.GONE, prompt.findViewById(R.id.bottom_rl).getVisibility());
        assertEquals(before, unsigned().size());
    }

    @Test
    public void pickedStudentsAreSignedAfterConfirm() throws Exception {
        Host.login();
        List<Long> ids = new ArrayList<>();
        // Two students with isPay 2 are created, and only their rows are clicked below.
        ids.add(addStudent("2"));
        ids.add(addStudent("2"));
        StudentFragment fragment = openStudentTab();
        List<Student> students = unofficial(fragment).getStudents();
        List<View> rows = rows(unofficial(fragment), 0);
        // Rows and students share indexes because the rows were built from page 0 of the same
        // fragment; each matching row's checkbox must be visible before it is clicked.
        for (int i = 0; i < students.size(); i++) {
            if (ids.contains(students.get(i).id)) {
                View box = rows.get(i).findViewById(R.id.checkbox);
                assertEquals(View.VISIBLE, box.getVisibility());
                box.performClick();
            }
        }
        fragment.getView().findViewById(R.id.commit_tv).performClick();
        prompt().findViewById(R.id.sure_tv).performClick();
        // The commit button turning INVISIBLE marks the end of signing, and only then are the
        // server lists read.
        Host.waitUntil(() -> fragment.getView().findViewById(R.id.commit_tv).getVisibility() == View.INVISIBLE);

        // Each new id must appear in the signed list with auditState "1", both must be found, and
        // neither may remain in the unsigned list.
        int found = 0;
        for (OfficialStudent s : signed()) {
            if (ids.contains(s.id)) {
                assertEquals("1", s.auditState);
                found++;
            }
        }
        assertEquals(2, found);
        for (Student s : unsigned()) {
            assertFalse(ids.contains(s.id));
        }
    }
}
