package com.jalvarel.soft.host;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the backend replacement, and waiting on the app's threads. */
public final class Host {

    private Host() {
    }

    /** Starts the backend replacement once per JVM, on the port the settings give. */
    public static synchronized void startBackend() throws Exception {
        if (System.getProperty("backend.running") == null) {
            BackendServer.start(Integer.getInteger("backend.port", 18089));
            System.setProperty("backend.running", "true");
        }
    }

    /** Runs the main looper until the condition holds (network calls run on Rx's io threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
