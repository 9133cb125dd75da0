/*
 * Fills in AddStudentActivity's three-step wizard after Host.login and Host.loadDicts, with the
 * manual-entry row already clicked by open(). step(tag) idles the main looper and returns the view
 * of the fragment with that tag. The helpers type, choose, date and tap fill rows the way the
 * screen expects: choices and dates go through dialogs opened by touch events. One test enters a
 * student by hand and reads the record back from the server with find(). Another fills the first
 * two steps from camera results plus a text file placed next to the photo path. The last walks the
 * checks each step makes before moving on.
 */
package com.jalvarel.soft.ui.addstudent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.component.AppApplication;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddStudentTest {

    private AddStudentActivity activity;

    @Before
    public void open() throws Exception {
        Host.login();
        Host.loadDicts();
        activity = Robolectric.buildActivity(AddStudentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddStudentActivity.class)).setup().get();
        activity.findViewById(R.id.add_student_manual_rl).performClick();
    }

    @Test
    public void addsStudentByHand() throws Exception {
        List<Object> events = new ArrayList<>();
        // Records every EventType posted on the bus while the wizard runs, so the success event
        // can be looked for afterwards.
        Disposable bus = RxBus.getInstance().toObservable(EventType.class).subscribe(events::add);
        View step = step("1");
        type(step, R.id.name_tv, "李测试");
        choose(step, R.id.gender_tv, "女");
        choose(step, R.id.nation_tv, "回族");
        date(step, R.id.birthday_tv, "1995-06-15");
        type(step, R.id.address_tv, "武汉市武昌区测试路1号");
        type(step, R.id.id_card_number_tv, "420106199506151234");
        step.findViewById(R.id.next_tv).performClick();
        step = step("2");
        date(step, R.id.id_card_start_date_tv, "2015-01-01");
        date(step, R.id.id_card_end_date_tv, "2035-01-01");
        choose(step, R.id.enter_type_tv, "外地");
        step.findViewById(R.id.next_tv).performClick();
        step = step("3");
        // "135" plus the first 8 digits of System.nanoTime() gives an 11-digit number that differs
        // between runs, so find() returns this run's student. For example, 123456789012345 gives
        // 13512345678.
        String phone = "135" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(step, R.id.phone_number_tv, phone);
        choose(step, R.id.car_type_tv, "C2");
        type(step, R.id.sign_up_price_tv, "4500");
        choose(step, R.id.school_name_tv, "武汉顺通驾校");
        choose(step, R.id.apply_type_tv, "增驾申领");
        choose(step, R.id.pay_state_tv, "已缴费");
        step.findViewById(R.id.next_tv).performClick();

        // The save is asynchronous, so the server is queried again until the student is there.
        Host.waitUntil(() -> find(phone) != null);
        Student s = find(phone);
        assertEquals("李测试", s.studentName);
        // The assertions record how the chosen labels are stored: 女 as "2", 回族 as "2", 外地 as "3",
        // C2 as "2", 增驾申领 as "2" and 已缴费 as 2.
        assertEquals("2", s.sex);
        assertEquals("2", s.nation);
        // Birthday is stored as whole seconds in a string: the milliseconds from parseDate divided
        // by 1000.
        assertEquals(String.valueOf(FormatUtils.parseDate("1995-06-15") / 1000), s.birthday);
        assertEquals("武汉市武昌区测试路1号", s.idcardAddress);
        assertEquals("420106199506151234", s.idcard);
        // The start date is kept as seconds in a long, while the end date stays the text
        // "2035-01-01".
        assertEquals(FormatUtils.parseDate("2015-01-01") / 1000, s.idcardStartDate);
        assertEquals("2035-01-01", s.idcardEndDate);
        assertEquals("3", s.enterType);
        assertEquals("2", s.carType);
        assertEquals(4500.0, s.signupPrice, 0);
        // teamCode is not typed on any step, so it must come from the logged-in account.
        assertEquals(202L, s.teamCode);
        assertEquals("2", s.applicationType);
        assertEquals(2, s.isPay);
        Host.waitUntil(() -> events.contains(EventType.ADD_STUDENT_SUCCESS));
        // Disposed so the subscription does not keep collecting events after the test.
        bus.dispose();
        // the success prompt closes itself after 3 s and the wizard ends
        Host.waitUntil(activity::isFinishing);
    }

    @Test
    public void scansIdCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The text file sits at the photo's path plus ".txt", and its lines are what the screen
        // reads back as the card's fields.
        File text = new File(IdCardOcr.getPhotoFile(activity).getPath() + ".txt");
        View step = step("1");
        // Request code 100 is the front of the card, filled on step 1.
        photo(step, 100, text, "name=王小明\nsex=男\nnation=满\nbirthday=19900115\naddress=沈阳市和平区1号\n"
                + "idNumber=210102199001150011\n");
        // The step is looked up again on every poll, because step() idles the looper, which lets
        // the result be applied.
        Host.waitUntil(() -> "王小明".equals(value(step("1"), R.id.name_tv)));
        assertEquals("男", value(step, R.id.gender_tv));
        // A bare 满 in the text is shown as 满族, and 19900115 is shown as 1990-01-15.
        assertEquals("满族", value(step, R.id.nation_tv));
        assertEquals("1990-01-15", value(step, R.id.birthday_tv));
        assertEquals("沈阳市和平区1号", value(step, R.id.address_tv));
        assertEquals("210102199001150011", value(step, R.id.id_card_number_tv));

        step.findViewById(R.id.next_tv).performClick();
        View back = step("2");
        // Request code 101 is the back of the card, on step 2.
        photo(back, 101, text, "startDate=20100301\nendDate=20300301\nissuingAuthority=沈阳市公安局\n");
        Host.waitUntil(() -> "2010-03-01".equals(value(step("2"), R.id.id_card_start_date_tv)));
        assertEquals("2030-03-01", value(back, R.id.id_card_end_date_tv));
        assertEquals("外地", value(back, R.id.enter_type_tv));

        // assertTrue shows that the file existed; after it is gone, a null card writes nothing and
        // the scan must fail with the recognize error toast.
        assertTrue(text.delete());
        photo(back, 101, text, null);
        Host.waitUntil(() -> activity.getString(R.string.recognize_id_card_error)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formChecks() throws Exception {
        View step = step("1");
        step.findViewById(R.id.next_tv).performClick();
        assertEquals(activity.getString(R.string.input_name), Host.prompt());
        type(step, R.id.name_tv, "欧阳娜娜测试");
        // The name row keeps 5 characters, so a 6-character input loses its last one.
        assertEquals("欧阳娜娜测", value(step, R.id.name_tv));
        step.findViewById(R.id.next_tv).performClick();
        assertEquals(activity.getString(R.string.input_gender), Host.prompt());
        choose(step, R.id.gender_tv, "男");
        date(step, R.id.birthday_tv, "1995-06-15");
        type(step, R.id.address_tv, "武汉市");
        // month 13, day 32, leading 0, 17 digits, 14 digits
        for (String bad : new String[]{"420106199513151234", "420106199506321234", "020106199506151234",
                "42010619950615123", "42010695061512"}) {
            type(step, R.id.id_card_number_tv, bad);
            step.findViewById(R.id.next_tv).performClick();
            // The bad number is passed as the assertion message so a failure names the case that
            // passed the check.
            assertEquals(bad, activity.getString(R.string.input_id_card_number_error), Host.prompt());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After all five rejections, no fragment tagged "2" exists, so none of them advanced the
        // wizard.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("2"));
        // the old 15-digit form
        type(step, R.id.id_card_number_tv, "420106950615123");
        step.findViewById(R.id.next_tv).performClick();

        step = step("2");
        date(step, R.id.id_card_start_date_tv, "2015-01-02");
        date(step, R.id.id_card_end_date_tv, "2015-01-01");
        step.findViewById(R.id.next_tv).performClick();
        // An end date before the start date is refused; moving it to the same day as the start is
        // accepted by the next click.
        assertEquals(activity.getString(R.string.end_date_before_start_date_error), Host.prompt());
        date(step, R.id.id_card_end_date_tv, "2015-01-02");
        step.findViewById(R.id.next_tv).performClick();

        step = step("3");
        step.findViewById(R.id.next_tv).performClick();
        assertEquals(activity.getString(R.string.hint_phone_number), Host.prompt());
        // Refused in turn: second digit 2, only 10 digits, and a leading 2.
        for (String bad : new String[]{"12812345678", "1381234567", "23812345678"}) {
            type(step, R.id.phone_number_tv, bad);
            step.findViewById(R.id.next_tv).performClick();
            assertEquals(bad, activity.getString(R.string.login_name_error_msg), Host.prompt());
        }
    }

    /** The shown step's view; steps after the first are tagged with their index. */
    private View step(String tag) {
        // Idling first commits pending fragment transactions; a tag that is not shown makes
        // findFragmentByTag return null and getView() throw.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Presses the step's scan button, writes what the OCR stand-in reads and hands back the photo. */
    private void photo(View step, int requestCode, File text, String card) throws Exception {
        step.findViewById(R.id.scan_rl).performClick();
        // The scan must start an image-capture activity with the request code that tells front
        // from back.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(requestCode, camera.requestCode);
        // A null card leaves the text file absent, which is how the failed scan is produced.
        if (card != null) {
            try (FileOutputStream out = new FileOutputStream(text)) {
                out.write(card.getBytes("UTF-8"));
            }
        }
        // The capture intent is handed back with RESULT_OK and no data; the screen finds the photo
        // by its own path.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private Student find(String phone) {
        ArrayMap<String, String> search = new ArrayMap<>();
        search.put("searchValue", phone);
        // blockingFirst() runs the search on the calling thread, and an empty row list is returned
        // as null rather than failing.
        List<Student> rows = AppApplication.getInstance().getService(TeamApiService.class)
                .getStudentList(new AppConfigStore().getToken(), search).blockingFirst().response().body().list.rows;
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String value(View step, int id) {
        return Host.input(step, id).getText().toString();
    }

    private static void type(View step, int id, String text) {
        Host.input(step, id).setText(text);
    }

    /** Taps a picker row as a finger does. */
    private static void tap(View step, int id) {
        View row = step.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant at (1, 1) form a tap; the picker rows react to touch,
        // not only to performClick().
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idled so the dialog the tap opens is showing before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's choice dialog and clicks the item showing the label. */
    private static void choose(View step, int id, String label) {
        tap(step, id);
        View item = Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // withText finds the view showing the label, which may be a text inside a clickable item,
        // so the walk climbs to the nearest ancestor with a listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's date dialog, turns the wheels to the date and confirms. */
    private static void date(View step, int id, String date) {
        tap(step, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelDatePicker picker = dialog.findViewById(R.id.date_picker);
        // "1995-06-15" splits into 1995, 6 and 15, each set on its wheel before the dialog is
        // confirmed.
        String[] parts = date.split("-");
        picker.setSelectedYear(Integer.parseInt(parts[0]));
        picker.setSelectedMonth(Integer.parseInt(parts[1]));
        picker.setSelectedDay(Integer.parseInt(parts[2]));
        dialog.findViewById(R.id.sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
