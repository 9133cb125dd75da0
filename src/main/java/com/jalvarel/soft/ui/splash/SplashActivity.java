/*
 * Shows a full-screen splash image, then after 1.5 seconds checks or requests three permissions
 * before routing onward. A first launch goes to the guide, a missing token to login, and otherwise
 * the app goes to the main screen; this activity then finishes. Navigation happens either directly
 * from the timer when checkOrRequestPermissions returns true, or later from
 * onRequestPermissionsResult. It also asks SophixManager to query and load a new patch.
 */
package com.jalvarel.soft.ui.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.sophix.SophixManager;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.BaseActivity;
import com.jalvarel.soft.ui.guide.GuideActivity;
import com.jalvarel.soft.ui.login.LoginActivity;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ImageLoader2;
import com.jalvarel.soft.util.PermissionUtils;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {


    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SimpleDraweeView view = new SimpleDraweeView(this);
        view.setImageURI(ImageLoader2.resourceUri(R.drawable.splash));
        setContentView(view);


        // The 1500 ms timer keeps the splash visible before anything else happens. Its handle is
        // kept so onDestroy can cancel it.
        subscription = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        boolean granted = PermissionUtils.checkOrRequestPermissions(
                                SplashActivity.this,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_PHONE_STATE
                                });
                        // When this is false, the next step waits for onRequestPermissionsResult
                        // instead.
                        if (granted) {
                            gotoNextPage();
                        }
                    }
                });

        // 获取热修复
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    private void gotoNextPage() {
        AppConfigStore store = new AppConfigStore();
        int index = store.getIndex();
        // The index is set to 1 before the guide starts, so a stored 0 shows the guide exactly
        // once and later launches go to login or main.
        if (index < 1) {
            store.setIndex(1);
            startActivity(new Intent(getApplicationContext(), GuideActivity.class));
        } else {
            String token = store.getToken();
            // Only a null token sends the user to login; any non-null value, even an empty string,
            // goes to the main screen.
            if (token == null) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // All three results must be granted, in the same order as the three permissions requested.
        // Any denial, or an empty array from a cancelled dialog, closes the splash without
        // navigating; requestCode is not checked.
        if (grantResults.length == 3 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                grantResults[2] == PackageManager.PERMISSION_GRANTED) {

            gotoNextPage();

        } else {
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a timer that has not fired yet, so leaving within 1.5 seconds never
        // triggers the permission check or navigation.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }
}
