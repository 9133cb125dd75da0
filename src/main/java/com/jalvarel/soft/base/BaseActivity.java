package com.jalvarel.soft.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.jalvarel.soft.ui.login.LoginActivity;

/**
 * Base of every screen. While a screen lives it receives the EventType events posted on RxBus:
 * EXIT is handled here (the screen closes and the login screen opens), then onEvent gets every
 * event, EXIT included.
 */
public class BaseActivity extends AppCompatActivity {

    // Set by the first screen that handles an EXIT, so the login screen opens once and not once
    // per open screen. The next screen created clears it.
    private static boolean loginOpened;

    private Disposable eventSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginOpened = false;
        eventSubscription = RxBus.getInstance().toObservable(EventType.class)
                .subscribe(new Consumer<EventType>() {
                    @Override
                    public void accept(EventType type) throws Exception {
                        if (type == EventType.EXIT) {
                            exit();
                        }
                        onEvent(type);
                    }
                });
    }

    /**
     * Closes this screen and opens the login screen in a new task, unless this is the login
     * screen itself.
     */
    private void exit() {
        if (this instanceof LoginActivity) {
            return;
        }
        if (!loginOpened) {
            loginOpened = true;
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Called for every EventType posted while this screen lives. Does nothing by default.
     */
    protected void onEvent(EventType type) {
    }

    @Override
    protected void onDestroy() {
        if (eventSubscription != null && !eventSubscription.isDisposed()) {
            eventSubscription.dispose();
        }
        super.onDestroy();
    }
}
