/*
 * Runs two kinds of background work: fetching the dictionary entries into DictManager, and
 * downloading an update package and opening the system installer on it. Each kind is started by a
 * static helper that sends an intent with its own action. IntentService hands the intents to
 * onHandleIntent on one worker thread, one at a time, so the blocking network calls here stay off
 * the main thread and a dictionary load and a download never overlap. Every failure is caught and
 * only printed, so callers get no result or error back.
 */
package com.jalvarel.soft.component;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.DictManager;

import java.io.File;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.adapter.rxjava2.Result;

/**
 * Background work started by MainActivity: loading the dictionaries and downloading an app
 * update.
 */
public class LoadDataIntentService extends IntentService {

    /**
     * These action strings only route intents within this class; onHandleIntent compares them with
     * equals.
     */
    private static final String ACTION_LOAD_DICT = "com.jalvarel.soft.action.LOAD_DICT";
    private static final String ACTION_DOWNLOAD_APP = "com.jalvarel.soft.action.DOWNLOAD_APP";
    private static final String EXTRA_URL = "url";
    /**
     * The downloaded update is written to this file in the external cache dir (the cache dir
     * when there is no external storage).
     */
    private static final String APK_NAME = "update.apk";
    private static final String FILE_PROVIDER_AUTHORITY = "com.jalvarel.ztjk.apkprovider";

    public LoadDataIntentService() {
        super("LoadDataIntentService");
    }

    public static void startLoadDict(Context context) {
        Intent intent = new Intent(context, LoadDataIntentService.class);
        intent.setAction(ACTION_LOAD_DICT);
        context.startService(intent);
    }

    public static void startDownloadApp(Context context, String url) {
        Intent intent = new Intent(context, LoadDataIntentService.class);
        intent.setAction(ACTION_DOWNLOAD_APP);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass null when the system restarts the service, and there is nothing
        // to do then.
        if (intent == null) {
            return;
        }
        // An intent with any other action, or none, is ignored.
        if (ACTION_LOAD_DICT.equals(intent.getAction())) {
            loadDict();
        } else if (ACTION_DOWNLOAD_APP.equals(intent.getAction())) {
            downloadApp(intent.getStringExtra(EXTRA_URL));
        }
    }

    /**
     * On any failure the dictionaries DictManager already holds stay as they are.
     */
    private void loadDict() {
        // The token is read when the work runs, so it is null if the user is logged out or the
        // token has expired, and it is passed to the request as it is.
        String token = new AppConfigStore().getToken();
        try {
            // blockingFirst waits on this worker thread for the first emission; the Result wrapper
            // turns network errors into a value instead of an exception.
            Result<ResponseBody> result = AppApplication.getInstance().getService(TeamApiService.class)
                    .getDictData(token)
                    .blockingFirst();
            // isError is checked first because response() has nothing to give when the call itself
            // failed; HTTP error statuses then count as failures too.
            if (result.isError() || !result.response().isSuccessful()) {
                return;
            }
            DictResult dictResult = new Gson().fromJson(result.response().body().string(), DictResult.class);
            // Only a body with code 200 and a data list is accepted; otherwise DictManager keeps
            // its old dictionaries.
            if (dictResult == null || dictResult.code != 200 || dictResult.data == null) {
                return;
            }
            // Groups the flat entries by dictType into value-to-label maps, e.g. entries (a, 1,
            // x), (a, 2, y) and (b, 1, z) become a → {1: x, 2: y} and b → {1: z}; a repeated type
            // and value keeps the last label.
            SimpleArrayMap<String, SimpleArrayMap<String, String>> dicts = new SimpleArrayMap<>();
            for (DictData data : dictResult.data) {
                SimpleArrayMap<String, String> dict = dicts.get(data.dictType);
                if (dict == null) {
                    dict = new SimpleArrayMap<>();
                    dicts.put(data.dictType, dict);
                }
                dict.put(data.dictValue, data.dictLabel);
            }
            // The map is local until this call, so DictManager only receives it fully built.
            DictManager.setDicts(dicts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadApp(String url) {
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is used then.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // A fixed name, so each download overwrites the previous file.
        File apk = new File(dir, APK_NAME);
        Request request = new Request.Builder().url(url).build();
        try {
            // Uses the app's shared OkHttpClient with its HttpDns resolver; execute blocks this
            // worker thread until the response arrives.
            Response response = AppApplication.getInstance().getHttpClient().newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    // The body is streamed straight into the file instead of being held in memory,
                    // and the sink is closed before install so the file is complete when the
                    // installer reads it.
                    BufferedSink sink = Okio.buffer(Okio.sink(apk));
                    sink.writeAll(response.body().source());
                    sink.close();
                    install(apk);
                }
            } finally {
                // Closing in finally releases the connection whether the body was written, the
                // status was unsuccessful or writing failed midway.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the downloaded update to the system's installer.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A FileProvider content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the installer read a
        // file in this app's cache; the authority must match the provider declared for the app.
        intent.setDataAndType(FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a service, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Answer of system/dict/data/appDictList.
     */
    private static class DictResult {
        /**
         * Filled by Gson from the JSON fields of the same names.
         */
        int code;
        List<DictData> data;
    }

    private static class DictData {
        String dictType;
        String dictLabel;
        String dictValue;
    }
}
