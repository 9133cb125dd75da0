/*
 * Robolectric tests of StudentInfoActivity. Each test logs in and loads dictionaries, creates or
 * picks a student through TeamApiService, and opens the screen with that student as the "student"
 * extra. Fields are changed through type, choose and tap, then Commit is clicked. Because saving
 * is asynchronous, each test polls the API until the new value appears. open() must run before
 * every helper that reads activity.
 */
package com.jalvarel.soft.ui.studentinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.OfficialStudent;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.FormatUtils;
import com.jalvarel.soft.util.IdCardOcr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest {

    private StudentInfoActivity activity;

    /**
     * Dictionaries must be loaded before any screen opens, so that stored codes display as labels,
     * e.g. sex "1" as 男.
     */
    @Before
    public void login() throws Exception {
        Host.login();
        Host.loadDicts();
    }

    @Test
    public void correctsUnsignedStudent() throws Exception {
        // The generated phone is the lookup key: unsigned(phone) searches by it to reload this
        // student.
        String phone = addStudent();
        Student student = unsigned(phone);
        open(student);
        // Each expected text is the label or formatted form of what addStudent sent. Examples: the
        // birthday in epoch seconds appears as 1995-06-15, carType "1" as C1, and signupPrice
        // 3800.0 as 3800.
        assertEquals("编辑前", value(R.id.name_tv));
        assertEquals("男", value(R.id.gender_tv));
        assertEquals("汉族", value(R.id.nation_tv));
        assertEquals("1995-06-15", value(R.id.birthday_tv));
        assertEquals("2015-01-01", value(R.id.id_card_start_date_tv));
        assertEquals("2035-01-01", value(R.id.id_card_end_date_tv));
        assertEquals("本地", value(R.id.enter_type_tv));
        assertEquals("C1", value(R.id.car_type_tv));
        assertEquals("初次申领", value(R.id.apply_type_tv));
        assertEquals("3800", value(R.id.sign_up_price_tv));
        assertEquals("武汉安达驾校", value(R.id.school_name_tv));
        assertEquals("未缴费", value(R.id.pay_state_tv));

        type(R.id.name_tv, "编辑后");
        choose(R.id.car_type_tv, "B2");
        choose(R.id.school_name_tv, "武汉顺通驾校");
        activity.findViewById(R.id.commit_tv).performClick();
        // Polls until the new name is stored, then re-reads it. Choosing B2 must store carType
        // "4", and the second school must store teamCode 202.
        Host.waitUntil(() -> "编辑后".equals(unsigned(phone).studentName));
        Student saved = unsigned(phone);
        assertEquals("4", saved.carType);
        assertEquals(202L, saved.teamCode);
        // Dates that were not edited must survive the round trip unchanged.
        assertEquals(student.birthday, saved.birthday);
        assertEquals(student.idcardStartDate, saved.idcardStartDate);
        Host.waitUntil(activity::isFinishing);
    }

    @Test
    public void checksOnlyWhenPaid() throws Exception {
        String phone = addStudent();
        open(unsigned(phone));
        // Setting the state to paid turns on validation. An empty name, then a three-digit ID
        // number, each give a prompt and keep the screen open.
        choose(R.id.pay_state_tv, "已缴费");
        type(R.id.name_tv, "");
        activity.findViewById(R.id.commit_tv).performClick();
        assertEquals(activity.getString(R.string.input_name), Host.prompt());
        type(R.id.name_tv, "李四");
        type(R.id.id_card_number_tv, "123");
        activity.findViewById(R.id.commit_tv).performClick();
        assertEquals(activity.getString(R.string.input_id_card_number_error), Host.prompt());
        assertFalse(activity.isFinishing());

        // Once back to unpaid, the same invalid ID number saves without complaint, and isPay is
        // stored as 1.
        choose(R.id.pay_state_tv, "未缴费");
        activity.findViewById(R.id.commit_tv).performClick();
        Host.waitUntil(() -> "123".equals(unsigned(phone).idcard));
        assertEquals(1, unsigned(phone).isPay);
    }

    @Test
    public void correctsRejectedThenReadOnly() throws Exception {
        OfficialStudent rejected = null;
        // Keeps the last signed student whose auditState is "3"; the button text and the paid
        // state are then checked for that case.
        for (OfficialStudent s : signed()) {
            rejected = "3".equals(s.auditState) ? s : rejected;
        }
        open(rejected);
        assertEquals(activity.getString(R.string.save_and_commit),
                ((TextView) activity.findViewById(R.id.commit_tv)).getText().toString());
        assertEquals("已缴费", value(R.id.pay_state_tv));
        // The nanoTime suffix makes the address differ from any earlier run, so the wait cannot be
        // satisfied by stale data.
        String address = "沈阳市和平区" + System.nanoTime() % 1000 + "号";
        type(R.id.address_tv, address);
        activity.findViewById(R.id.commit_tv).performClick();
        long id = rejected.id;
        // Each poll re-fetches the whole signed list. The assertion after it expects the save to
        // move auditState from "3" to "1".
        Host.waitUntil(() -> address.equals(signed(id).idcardAddress));
        OfficialStudent verifying = signed(id);
        assertEquals("1", verifying.auditState);
        Host.waitUntil(activity::isFinishing);

        // With auditState "1" the screen is read-only: inputs are disabled, and scan is hidden.
        // Tapping a picker creates no new dialog, which is checked by reference, and Commit just
        // finishes.
        open(verifying);
        assertFalse(input(R.id.name_tv).isEnabled());
        assertFalse(input(R.id.address_tv).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scan_tv1).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        tap(R.id.gender_tv);
        assertTrue(before == ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.commit_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanAsksForCameraThenFillsFields() throws Exception {
        open(unsigned(addStudent()));
        // Without the camera permission, scan_tv2 first asks for it with request code 2. Once
        // granted, it starts its activity for result code 101.
        activity.findViewById(R.id.scan_tv2).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // The permission is now held, so scan_tv1 starts the camera straight away with request
        // code 100.
        activity.findViewById(R.id.scan_tv1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        // The expected recognized text is written as key=value lines to the photo path plus ".txt"
        // before RESULT_OK is delivered. The assertions expect the screen to map nation 苗 to the
        // label 苗族 and 19880202 to 1988-02-02.
        try (FileOutputStream out = new FileOutputStream(IdCardOcr.getPhotoFile(activity).getPath() + ".txt")) {
            out.write(("name=赵六\nsex=女\nnation=苗\nbirthday=19880202\naddress=恩施市1号\n"
                    + "idNumber=422801198802021222\n").getBytes("UTF-8"));
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Host.waitUntil(() -> "赵六".equals(value(R.id.name_tv)));
        assertEquals("女", value(R.id.gender_tv));
        assertEquals("苗族", value(R.id.nation_tv));
        assertEquals("1988-02-02", value(R.id.birthday_tv));
        assertEquals("422801198802021222", value(R.id.id_card_number_tv));
    }

    private void open(Student student) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class);
        intent.putExtra("student", student);
        activity = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
    }

    private static TeamApiService api() {
        return AppApplication.getInstance().getService(TeamApiService.class);
    }

    /** Adds an unpaid student through the API; returns its new phone number. */
    private static String addStudent() {
        // "137" plus the first eight digits of nanoTime gives an 11-digit number, e.g.
        // 98765432101234 gives 13798765432.
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        ArrayMap<String, String> s = new ArrayMap<>();
        s.put("teamCode", "201");
        s.put("studentName", "编辑前");
        s.put("sex", "1");
        s.put("nation", "1");
        s.put("studentPhone", phone);
        s.put("idcard", "420106199506151234");
        s.put("signupPrice", "3800.0");
        s.put("enterType", "1");
        s.put("applicationType", "1");
        s.put("carType", "1");
        // parseDate gives milliseconds, and dividing by 1000 sends epoch seconds as text, matching
        // how the first test expects the date back.
        s.put("birthday", String.valueOf(FormatUtils.parseDate("1995-06-15") / 1000));
        s.put("idcardAddress", "武汉市");
        s.put("idcardStartDate", String.valueOf(FormatUtils.parseDate("2015-01-01") / 1000));
        s.put("idcardEndDate", "2035-01-01");
        s.put("isPay", "1");
        // Checking code 200 here makes a refused add fail the test at once, not later in a lookup.
        assertEquals(200, api().addStudent(new AppConfigStore().getToken(), s).blockingFirst().response().body().code);
        return phone;
    }

    /**
     * Returns the first row of a search by phone; the tests rely on the phone being unique to one
     * student.
     */
    private static Student unsigned(String phone) {
        ArrayMap<String, String> search = new ArrayMap<>();
        search.put("searchValue", phone);
        return api().getStudentList(new AppConfigStore().getToken(), search).blockingFirst().response().body()
                .list.rows.get(0);
    }

    private static java.util.List<OfficialStudent> signed() {
        // An empty query map means no searchValue, i.e. the whole signed list.
        return api().getStudentSignList(new AppConfigStore().getToken(), new ArrayMap<String, String>())
                .blockingFirst().response().body().list;
    }

    /**
     * Linear scan over a fresh fetch; gives null when the id is absent.
     */
    private static OfficialStudent signed(long id) {
        for (OfficialStudent s : signed()) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /**
     * Looks the view up through Host from the window's decor view, not from the content view.
     */
    private EditText input(int id) {
        return Host.input(activity.getWindow().getDecorView(), id);
    }

    private String value(int id) {
        return input(id).getText().toString();
    }

    private void type(int id, String text) {
        input(id).setText(text);
    }

    /** Taps a picker row as a finger does. */
    private void tap(int id) {
        View row = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's choice dialog and clicks the item showing the label. */
    private void choose(int id, String label) {
        tap(id);
        View item = Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // The matched text view is usually not the clickable item itself, so the loop climbs to
        // the nearest ancestor with a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
