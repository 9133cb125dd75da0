/*
 * Launches the app through its launcher intent inside Robolectric and follows each activity it
 * starts until no new one appears for a while. It then prints the final screen's class and the
 * texts its visible views show, and saves a 720x1280 PNG of that screen. The main looper is only
 * idled by hand, and real sleeps between idles give work on other threads time to post back. The
 * backend and permissions are set up before the launch so the screens meet them from their first
 * step.
 */
package com.jalvarel.soft.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (README): launches it as a launcher does and reports the screen it
 * reaches, with a picture under target/. Asserts nothing; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so any permission check the screens make finds these already granted
        // and does not stop on a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        // The launch intent carries the component that launch() turns into an activity class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        // the splash waits 1.5 s on a timer, then each screen may open the next one
        long end = System.currentTimeMillis() + 5000;
        // Each new screen moves the deadline to 3 s after its launch, which can also shorten it: a
        // screen opened at 1.6 s ends the wait at 4.6 s instead of 5 s.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = launch(next);
                end = System.currentTimeMillis() + 3000;
            }
            // A real sleep, unlike idle(), lets threads outside the looper advance before the next
            // round.
            Thread.sleep(50);
        }
        // The decor view covers the whole window, so both the text walk and the picture include
        // every part of the screen.
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts shown: " + texts);
        layout(root);
        // images arrive from Fresco's threads once the views are laid out, then fade in
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Laid out again because views whose content arrived during the wait may now need a
        // different size.
        layout(root);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // the first drawing starts the images' fade-in, the second one shows them
        root.draw(new Canvas(picture));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, so the picture lands under
        // target/ only when run from the project root.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void layout(View root) {
        // EXACTLY specs force the root to the same 720x1280 size as the bitmap, whatever size the
        // views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // An intent without a component makes getComponent() return null and this line throw a
        // NullPointerException.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is showing when
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pre-order walk: a view that is not VISIBLE is skipped together with its whole subtree, and
     * empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
