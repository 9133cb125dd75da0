// Stand-in for the Pgyer SDK's PgyUpdateManager (the SDK is not served). The version check asks
// GET <pgyer.api.url>app/version, which answers
// {"versionName":"1.0.6","releaseNote":"...","downloadURL":"..."}, and compares versionName with
// the app's own version name. downLoadApk saves the file into the cache dir and does not install it.
package com.pgyersdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pgyersdk.update.javabean.AppBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PgyUpdateManager {

    public static class Builder {

        private UpdateManagerListener listener;

        /** Not used: a failed check is reported once, never retried. */
        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        /** Not used: downloads are never deleted. */
        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        /** Checks on a background thread; the listener hears the outcome on the main thread. */
        public void register() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String apiUrl = System.getProperty("pgyer.api.url");
                        if (apiUrl == null) {
                            throw new IllegalStateException("pgyer.api.url is not set");
                        }
                        String json = new String(read(apiUrl + "app/version"), "UTF-8");
                        final AppBean appBean = new Gson().fromJson(json, AppBean.class);
                        if (appBean == null || appBean.getVersionName() == null) {
                            throw new IOException("no versionName in " + json);
                        }
                        Context context = appContext();
                        String ownVersion = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionName;
                        final boolean newer = compareVersions(appBean.getVersionName(), ownVersion) > 0;
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (newer) {
                                    listener.onUpdateAvailable(appBean);
                                } else {
                                    listener.onNoUpdateAvailable();
                                }
                            }
                        });
                    } catch (final Exception e) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.checkUpdateFailed(e);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /** Downloads url on a background thread into the cache dir, named after its last path part. */
    public static void downLoadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] apk = read(url);
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    OutputStream out = new FileOutputStream(new File(appContext().getCacheDir(), name));
                    try {
                        out.write(apk);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Compares dot-separated numbers part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** The running application, which the SDK is not handed. */
    private static Context appContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
