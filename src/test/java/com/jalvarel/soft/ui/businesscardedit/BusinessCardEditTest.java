package com.jalvarel.soft.ui.businesscardedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardEditTest {

    private static final int[] SLOTS = {R.id.picture_1, R.id.picture_2, R.id.picture_3, R.id.picture_4,
            R.id.picture_5, R.id.picture_6, R.id.picture_7, R.id.picture_8, R.id.picture_9};
    private static final int[] DELETES = {R.id.picture_delete_1, R.id.picture_delete_2, R.id.picture_delete_3,
            R.id.picture_delete_4, R.id.picture_delete_5, R.id.picture_delete_6, R.id.picture_delete_7,
            R.id.picture_delete_8, R.id.picture_delete_9};

    private TeamApiService api;
    private String base;

    @Before
    public void setUp() throws Exception {
        Host.login();
        Host.loadDicts();
        api = AppApplication.getInstance().getService(TeamApiService.class);
    }

    /** The card as the list screen hands it on: with the image host copied onto it. */
    private BusinessCard serverCard(int index) {
        EnrollInfoListResult result = api.getEnrollInfoList(new AppConfigStore().getToken()).blockingFirst().response().body();
        base = result.scanPhotoIp;
        BusinessCard card = result.list.get(index);
        card.scanPhotoIp = base;
        return card;
    }

    private static Activity open(BusinessCard card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardEditActivity.class);
        intent.putExtra("data", card);
        return Robolectric.buildActivity(BusinessCardEditActivity.class, intent).setup().get();
    }

    private static EditText input(Activity activity, int rowId) {
        ViewGroup row = activity.findViewById(rowId);
        for (int i = 0; ; i++) {
            if (row.getChildAt(i) instanceof EditText) {
                return (EditText) row.getChildAt(i);
            }
        }
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps a picture slot and picks an item of its bottom sheet (0 拍照, 1 相册). */
    private static void choosePicture(Activity activity, int slotId, int item) {
        activity.findViewById(slotId).performClick();
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.buttons_ll);
        buttons.getChildAt(item).performClick();
    }

    private static byte[] writePicture(File file, String text) throws Exception {
        byte[] bytes = ("\u00ff\u00d8" + text).getBytes("ISO-8859-1");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    private byte[] download(String url) throws Exception {
        return AppApplication.getInstance().getHttpClient()
                .newCall(new Request.Builder().url(base + url).build()).execute().body().bytes();
    }

    private static String[] urls(BusinessCard c) {
        return new String[]{c.url1, c.url2, c.url3, c.url4, c.url5, c.url6, c.url7, c.url8, c.url9};
    }

    /** J15: the profile typed in and a photo picked from the gallery are what the server holds after save. */
    @Test
    public void editProfileWithGalleryPhoto() throws Exception {
        BusinessCard card = serverCard(1);
        int slot = Arrays.asList(urls(card)).indexOf(null);
        Activity activity = open(card);

        input(activity, R.id.name_tv).setText("周教练");
        tap(activity.findViewById(R.id.gender_tv));
        int sex = card.sex == 1 ? 2 : 1;
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items_ll)).getChildAt(sex - 1).performClick();
        input(activity, R.id.coach_age_tv).setText("12");
        input(activity, R.id.phone_number_tv).setText("13612345678");
        ((EditText) activity.findViewById(R.id.desc_et)).setText("专注科目二教学");

        File picked = new File(activity.getCacheDir(), "gallery.jpg");
        byte[] bytes = writePicture(picked, "gallery");
        choosePicture(activity, SLOTS[slot], 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        View delete = activity.findViewById(DELETES[slot]);
        Host.waitUntil(() -> delete.getVisibility() == View.VISIBLE);
        // the slot loads the uploaded picture from the image host
        assertTrue(String.valueOf(((SimpleDraweeView) activity.findViewById(SLOTS[slot])).getController())
                .contains(base + "upload/"));

        activity.findViewById(R.id.save_tv).performClick();
        Host.waitUntil(activity::isFinishing);
        BusinessCard saved = api.getEnrollInfo(new AppConfigStore().getToken(), String.valueOf(card.id))
                .blockingFirst().response().body().enrollInfo;
        assertEquals("周教练", saved.name);
        assertEquals(sex, saved.sex);
        assertEquals(12, saved.coachAge);
        assertEquals("13612345678", saved.enrollPhone);
        assertEquals("专注科目二教学", saved.introduce);
        assertArrayEquals(bytes, download(urls(saved)[slot]));
    }

    /** Deleting the first photo shifts the rest left; a camera photo (after the permission) fills the next slot. */
    @Test
    public void deleteShiftsAndCameraPhoto() throws Exception {
        BusinessCard card = serverCard(0);
        ArrayMap<String, String> photos = new ArrayMap<>();
        photos.put("id", String.valueOf(card.id));
        photos.put("coachAge", String.valueOf(card.coachAge));
        photos.put("url1", "upload/card_1_1.jpg");
        photos.put("url2", "upload/card_1_2.jpg");
        photos.put("url3", "upload/card_1_3.jpg");
        api.editEnrollInfo(new AppConfigStore().getToken(), photos).blockingFirst();
        card = serverCard(0);
        Activity activity = open(card);

        activity.findViewById(R.id.picture_delete_1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.picture_delete_3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picture_3).getVisibility());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        choosePicture(activity, R.id.picture_3, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jalvarel.ztjk.apkprovider", output.getAuthority());
        byte[] bytes = writePicture(new File(activity.getExternalCacheDir(), "picture.jpg"), "camera");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        View delete = activity.findViewById(R.id.picture_delete_3);
        Host.waitUntil(() -> delete.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.commit_tv).performClick();
        Host.waitUntil(activity::isFinishing);
        String[] saved = urls(api.getEnrollInfo(new AppConfigStore().getToken(), String.valueOf(card.id))
                .blockingFirst().response().body().enrollInfo);
        assertEquals("upload/card_1_2.jpg", saved[0]);
        assertEquals("upload/card_1_3.jpg", saved[1]);
        assertArrayEquals(bytes, download(saved[2]));
        assertNull(saved[3]);
    }

    /** Name at most 5 characters, coach age at most 2 digits, name/age/phone required, phone must be a mobile number. */
    @Test
    public void profileChecks() throws Exception {
        BusinessCard card = serverCard(1);
        String phone = card.enrollPhone;
        Activity activity = open(card);
        input(activity, R.id.name_tv).setText("欧阳小明同学");
        assertEquals("欧阳小明同", input(activity, R.id.name_tv).getText().toString());
        input(activity, R.id.coach_age_tv).setText("123");
        assertEquals("12", input(activity, R.id.coach_age_tv).getText().toString());

        String[][] cases = {
                {"", "12", "13612345678", activity.getString(R.string.input_name)},
                {"周教练", "", "13612345678", activity.getString(R.string.input_years)},
                {"周教练", "12", "", activity.getString(R.string.input_business_phone_number)},
                {"周教练", "12", "12612345678", activity.getString(R.string.login_name_error_msg)},
        };
        for (String[] c : cases) {
            input(activity, R.id.name_tv).setText(c[0]);
            input(activity, R.id.coach_age_tv).setText(c[1]);
            input(activity, R.id.phone_number_tv).setText(c[2]);
            activity.findViewById(R.id.save_tv).performClick();
            assertEquals(c[3], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(phone, serverCard(1).enrollPhone);
    }
}
