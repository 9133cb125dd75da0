package com.jalvarel.soft.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.idcard.ocr.IdCardEngine;

import java.io.File;
import java.util.Map;

/**
 * ID card scanning: the camera takes the photo, the OCR engine reads it.
 */
public class IdCardOcr {

    private static final String FILE_PROVIDER_AUTHORITY = "com.jalvarel.ztjk.apkprovider";
    private static final String PHOTO_NAME = "id_card.jpg";
    /**
     * onActivityResult request codes of the two card sides.
     */
    public static final int REQUEST_FRONT = 100;
    public static final int REQUEST_BACK = 101;

    public interface IdCardCallback {

        void onRecognizeFailed();

        /**
         * sex is a label such as 男, nation has no "族" suffix, birthday is "yyyyMMdd".
         */
        void onFrontResult(String name, String sex, String nation, String birthday, String address, String idCardNum);

        /**
         * Both dates are "yyyyMMdd".
         */
        void onSignSideResult(String startDate, String endDate, String issuingAuthority);
    }

    public static void initOcr(Context context) {
        IdCardEngine.init(context);
    }

    public static void releaseOcr(Context context) {
        IdCardEngine.release(context);
    }

    /**
     * Does nothing: the engine is started once by initOcr.
     */
    public static void noOpWithContext(Context context) {
    }

    /**
     * Does nothing: the engine is stopped once by releaseOcr.
     */
    public static void noOp() {
    }

    /**
     * Opens the camera writing to getPhotoFile; the result reaches host.onActivityResult with
     * request code 100 (front) or 101 (back).
     */
    public static void startCamera(boolean front, Activity host) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(host, FILE_PROVIDER_AUTHORITY, getPhotoFile(host)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        host.startActivityForResult(intent, front ? REQUEST_FRONT : REQUEST_BACK);
    }

    /**
     * The photo file in the external cache dir, or in the cache dir without external storage.
     */
    public static File getPhotoFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, PHOTO_NAME);
    }

    /**
     * Reads the photo on a background thread; the callback runs on the main thread.
     */
    public static void recognizeIdCard(final File photo, final boolean front, Context context,
                                       final IdCardCallback callback) {
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> fields = IdCardEngine.recognize(photo, front);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fields == null) {
                            callback.onRecognizeFailed();
                        } else if (front) {
                            callback.onFrontResult(fields.get("name"), fields.get("sex"), fields.get("nation"),
                                    fields.get("birthday"), fields.get("address"), fields.get("idNumber"));
                        } else {
                            callback.onSignSideResult(fields.get("startDate"), fields.get("endDate"),
                                    fields.get("issuingAuthority"));
                        }
                    }
                });
            }
        }).start();
    }
}
