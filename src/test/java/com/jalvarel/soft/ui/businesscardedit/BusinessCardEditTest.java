/*
 * Checks BusinessCardEditActivity against the server's copy of the card. setUp logs in, loads the
 * dictionaries and gets TeamApiService. serverCard fetches the list, copies the image host onto
 * the chosen card and stores it in base for download(). open hands the card to the screen as the
 * "data" extra. After each save or lesson dialog, saved() or serverLessons() reads the card back
 * by id, so the assertions compare server state rather than screen state. The tests cover profile
 * editing with a gallery photo, deleting and camera photos, profile checks, and adding, editing,
 * deleting and checking lessons.
 */
package com.jalvarel.soft.ui.businesscardedit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardEditTest {

    /**
     * Slot i shows photo url(i+1), the same order urls() returns, so an index in one matches the
     * other.
     */
    private static final int[] SLOTS = {R.id.picture_1, R.id.picture_2, R.id.picture_3, R.id.picture_4,
            R.id.picture_5, R.id.picture_6, R.id.picture_7, R.id.picture_8, R.id.picture_9};

    private TeamApiService api;
    private String token;
    /**
     * Set only by serverCard(), so download() must follow at least one serverCard() call.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        token = Host.login().token;
        Host.loadDicts();
        api = AppApplication.getInstance().getService(TeamApiService.class);
    }

    /** The card as the list screen hands it on: with the image host copied onto it. */
    private BusinessCard serverCard(int index) {
        EnrollInfoListResult result = api.getEnrollInfoList(token).blockingFirst().response().body();
        base = result.scanPhotoIp;
        BusinessCard card = result.list.get(index);
        // The list carries the image host once, on the result, so it is copied onto the card the
        // way the list screen hands it on.
        card.scanPhotoIp = base;
        return card;
    }

    private static Activity open(BusinessCard card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardEditActivity.class);
        intent.putExtra("data", card);
        return Robolectric.buildActivity(BusinessCardEditActivity.class, intent).setup().get();
    }

    private static void tap(View view) {
        // Down and up at (1, 1) form a tap, for rows that open their dialog from touch rather than
        // performClick().
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps a picture slot and picks an item of its bottom sheet (0 拍照, 1 相册). */
    private static void choosePicture(Activity activity, int slotId, int item) {
        activity.findViewById(slotId).performClick();
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.buttons_ll);
        // The bottom sheet's buttons are found by position: 0 takes a photo, 1 opens the gallery.
        buttons.getChildAt(item).performClick();
    }

    private static byte[] writePicture(File file, String text) throws Exception {
        // The "picture" is only text bytes; the test compares bytes and never decodes an image.
        byte[] bytes = text.getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private byte[] download(String url) throws Exception {
        // Photo urls on the card are relative, so they are joined to the image host saved by
        // serverCard().
        return AppApplication.getInstance().getHttpClient()
                .newCall(new Request.Builder().url(base + url).build()).execute().body().bytes();
    }

    private BusinessCard saved(BusinessCard card) {
        // Reads a single card by id, so it reflects the server after a save.
        return api.getEnrollInfo(token, String.valueOf(card.id)).blockingFirst().response().body().enrollInfo;
    }

    private static String[] urls(BusinessCard c) {
        return new String[]{c.url1, c.url2, c.url3, c.url4, c.url5, c.url6, c.url7, c.url8, c.url9};
    }

    /** The profile typed in and a photo picked from the gallery are what the server holds after save. */
    @Test
    public void editProfileWithGalleryPhoto() throws Exception {
        BusinessCard card = serverCard(1);
        // The first empty slot gets the photo; if all nine were filled, indexOf gives -1 and
        // SLOTS[-1] throws.
        int slot = Arrays.asList(urls(card)).indexOf(null);
        Activity activity = open(card);

        Host.input(activity.findViewById(R.id.name_tv)).setText("周教练");
        tap(activity.findViewById(R.id.gender_tv));
        // The chosen sex is always the other one, so a save that ignored it would fail the check.
        // Item sex - 1 is picked, so item 0 is sex 1.
        int sex = card.sex == 1 ? 2 : 1;
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items_ll)).getChildAt(sex - 1).performClick();
        Host.input(activity.findViewById(R.id.coach_age_tv)).setText("12");
        Host.input(activity.findViewById(R.id.phone_number_tv)).setText("13612345678");
        ((EditText) activity.findViewById(R.id.desc_et)).setText("专注科目二教学");

        File picked = new File(activity.getCacheDir(), "gallery.jpg");
        byte[] bytes = writePicture(picked, "gallery");
        // a gallery whose rows have no file path column: the pick uploads nothing and the screen stays
        choosePicture(activity, SLOTS[slot], 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(activity, "com.jalvarel.ztjk.apkprovider", picked)));
        Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        choosePicture(activity, SLOTS[slot], 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A file Uri gives a path the screen can read, so this pick uploads.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the slot loads the uploaded picture from the image host
        SimpleDraweeView shown = activity.findViewById(SLOTS[slot]);
        // The slot's controller names the image it loads, which must be a url under the host's
        // upload/ path.
        Host.waitUntil(() -> String.valueOf(shown.getController()).contains(base + "upload/"));

        activity.findViewById(R.id.save_tv).performClick();
        Host.waitUntil(activity::isFinishing);
        BusinessCard saved = saved(card);
        assertEquals("周教练", saved.name);
        assertEquals(sex, saved.sex);
        assertEquals(12, saved.coachAge);
        assertEquals("13612345678", saved.enrollPhone);
        assertEquals("专注科目二教学", saved.introduce);
        // The bytes stored behind the saved url must be those written to the picked file.
        assertArrayEquals(bytes, download(urls(saved)[slot]));
    }

    /** Deleting the first photo shifts the rest left; a camera photo (after the permission) fills the next slot. */
    @Test
    public void deleteShiftsAndCameraPhoto() throws Exception {
        BusinessCard card = serverCard(0);
        ArrayMap<String, String> photos = new ArrayMap<>();
        photos.put("id", String.valueOf(card.id));
        photos.put("coachAge", String.valueOf(card.coachAge));
        // Three photos are put on the server directly, so the delete below has a known order to
        // shift.
        photos.put("url1", "upload/card_1_1.jpg");
        photos.put("url2", "upload/card_1_2.jpg");
        photos.put("url3", "upload/card_1_3.jpg");
        api.editEnrollInfo(token, photos).blockingFirst();
        // Opened with a freshly fetched card, so the screen starts from the three seeded photos.
        Activity activity = open(serverCard(0));

        // Deleting photo 1 moves photos 2 and 3 into slots 1 and 2, leaving slot 3 as the next
        // free one.
        activity.findViewById(R.id.picture_delete_1).performClick();

        // Mounted storage and a registered camera activity let the capture intent resolve in
        // Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        choosePicture(activity, R.id.picture_3, 0);
        // Without the camera permission, the screen first asks for it with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting in the shadow and then calling the callback mimics the user accepting, after
        // which the capture is started.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        assertEquals("com.jalvarel.ztjk.apkprovider",
                ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // Written before the result is delivered, at the external cache path the screen reads the
        // captured photo from.
        byte[] bytes = writePicture(new File(activity.getExternalCacheDir(), "picture.jpg"), "camera");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        View delete = activity.findViewById(R.id.picture_delete_3);
        // The delete button of slot 3 appears once that slot holds the uploaded photo.
        Host.waitUntil(() -> delete.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.commit_tv).performClick();
        Host.waitUntil(activity::isFinishing);
        String[] saved = urls(saved(card));
        assertEquals("upload/card_1_2.jpg", saved[0]);
        assertEquals("upload/card_1_3.jpg", saved[1]);
        assertArrayEquals(bytes, download(saved[2]));
        // Only three photos remain after the delete and the new one, so url4 is empty.
        assertNull(saved[3]);
    }

    /** Name at most 5 characters, coach age at most 2 digits, name/age/phone required, phone must be a mobile number. */
    @Test
    public void profileChecks() throws Exception {
        BusinessCard card = serverCard(1);
        // Kept to show afterwards that no refused save changed the server.
        String phone = card.enrollPhone;
        Activity activity = open(card);
        Host.input(activity.findViewById(R.id.name_tv)).setText("欧阳小明同学");
        // The name row keeps 5 characters and the age row 2 digits, so the extra input is dropped.
        assertEquals("欧阳小明同", Host.input(activity.findViewById(R.id.name_tv)).getText().toString());
        Host.input(activity.findViewById(R.id.coach_age_tv)).setText("123");
        assertEquals("12", Host.input(activity.findViewById(R.id.coach_age_tv)).getText().toString());

        // Each row holds name, age, phone and the expected prompt, with only one field wrong per
        // row, so each prompt is traced to its own check.
        String[][] cases = {
                {"", "12", "13612345678", activity.getString(R.string.input_name)},
                {"周教练", "", "13612345678", activity.getString(R.string.input_years)},
                {"周教练", "12", "", activity.getString(R.string.input_business_phone_number)},
                {"周教练", "12", "12612345678", activity.getString(R.string.login_name_error_msg)},
        };
        for (String[] c : cases) {
            Host.input(activity.findViewById(R.id.name_tv)).setText(c[0]);
            Host.input(activity.findViewById(R.id.coach_age_tv)).setText(c[1]);
            Host.input(activity.findViewById(R.id.phone_number_tv)).setText(c[2]);
            activity.findViewById(R.id.save_tv).performClick();
            assertEquals(c[3], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
            // Dismissed so the next case's prompt is the latest dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A pause and an idle give any save started by mistake time to finish before the checks
        // that nothing was saved.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(phone, serverCard(1).enrollPhone);
    }

    private List<Lesson> serverLessons(BusinessCard card) {
        return saved(card).classList;
    }

    private static Dialog openRow(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are bound after layout, so the holder for the position may not exist at first.
        Host.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** A lesson added, edited and deleted through the dialog is what the server holds each time. */
    @Test
    public void addEditDeleteLesson() throws Exception {
        BusinessCard card = serverCard(1);
        int count = card.classList.size();
        Activity activity = open(card);
        activity.findViewById(R.id.add_lesson_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.input(dialog.findViewById(R.id.lesson_name_tv)).setText("C2周末班");
        Host.input(dialog.findViewById(R.id.price_tv)).setText("4200");
        // The assertions record that radio button 2 is stored as license type "2", and button 4 as
        // "4".
        dialog.findViewById(R.id.radio_button_2).performClick();
        ((EditText) dialog.findViewById(R.id.et)).setText("周末练车");
        dialog.findViewById(R.id.sure_tv).performClick();
        Host.waitUntil(() -> serverLessons(card).size() == count + 1);
        // The new lesson is appended, so it sits at the old count's index.
        Lesson added = serverLessons(card).get(count);
        assertEquals("C2周末班", added.courseName);
        assertEquals(4200.0, added.coursePrice, 0);
        assertEquals("2", added.licenseType);
        assertEquals("周末练车", added.courseIntroduce);

        dialog = openRow(activity, count);
        assertEquals("4200", Host.input(dialog.findViewById(R.id.price_tv)).getText().toString());
        // An empty price is refused with a toast and the dialog stays open, so the same dialog is
        // edited again.
        Host.input(dialog.findViewById(R.id.price_tv)).setText("");
        dialog.findViewById(R.id.sure_tv).performClick();
        assertEquals(activity.getString(R.string.hint_lesson_price), ShadowToast.getTextOfLatestToast());
        Host.input(dialog.findViewById(R.id.price_tv)).setText("4500");
        dialog.findViewById(R.id.radio_button_4).performClick();
        dialog.findViewById(R.id.sure_tv).performClick();
        Host.waitUntil(() -> serverLessons(card).get(count).coursePrice == 4500.0);
        assertEquals("4", serverLessons(card).get(count).licenseType);
        // The same id shows the edit changed the lesson in place rather than creating a new one.
        assertEquals(added.id, serverLessons(card).get(count).id);

        // Cancel in a row's dialog deletes that lesson, which the server's count confirms.
        openRow(activity, count).findViewById(R.id.cancel_tv).performClick();
        Host.waitUntil(() -> serverLessons(card).size() == count);
    }

    /** LessonEditDialog: name (at most 10 characters) and price are required before a lesson is created. */
    @Test
    public void lessonChecks() throws Exception {
        BusinessCard card = serverCard(1);
        int count = card.classList.size();
        Activity activity = open(card);
        activity.findViewById(R.id.add_lesson_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_tv).performClick();
        assertEquals(activity.getString(R.string.hint_lesson_name2), ShadowToast.getTextOfLatestToast());
        Host.input(dialog.findViewById(R.id.lesson_name_tv)).setText("C1普通班周一至周五班");
        // The lesson name keeps 10 characters, so the 11th is dropped.
        assertEquals("C1普通班周一至周五", Host.input(dialog.findViewById(R.id.lesson_name_tv)).getText().toString());
        dialog.findViewById(R.id.sure_tv).performClick();
        assertEquals(activity.getString(R.string.hint_lesson_price), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The pause gives any create call started by mistake time to reach the server before the
        // count is compared.
        Thread.sleep(300);
        Host.waitUntil(() -> true);
        assertEquals(count, serverLessons(card).size());
    }
}
