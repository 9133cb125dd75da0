/*
 * Hosts the main tabbed screen and starts app-wide background work once its content is set. That
 * work is dictionary loading through LoadDataIntentService, OCR setup, and an update check. The
 * only update outcome handled is an available update, which opens a dialog; confirming it hands
 * the download URL to the same service. OCR is released in onDestroy to pair with its setup, and
 * Back needs two presses within two seconds to exit.
 */
package com.jalvarel.soft.ui.main;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.component.LoadDataIntentService;
import com.jalvarel.soft.util.IdCardOcr;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.view.dialog.UpdateDialog;

public class MainActivity extends MvpActivity {

    private MainViewDelegate viewDelegate;
    private MainModel model;
    /**
     * Time of the last Back press in elapsedRealtime milliseconds, 0 until the first press.
     */
    private long lastBackPressed = 0;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new MainViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new MainModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        LoadDataIntentService.startLoadDict(this);
        IdCardOcr.initOcr(getApplicationContext());
        // 蒲公英检测更新
        new PgyUpdateManager.Builder()
                .setUserCanRetry(false)
                .setDeleteHistroyApk(false)
                .setUpdateManagerListener(new UpdateManagerListener(){
                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        showUpdateDialog(appBean);
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {

                    }

                    @Override
                    public void onNoUpdateAvailable() {

                    }

                }).register();
    }

    private void showUpdateDialog(final AppBean appBean) {
        UpdateDialog updateDialog = new UpdateDialog(this, appBean.getVersionName(),
                appBean.getReleaseNote(), new UpdateDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                LoadDataIntentService.startDownloadApp(getApplicationContext(), appBean.getDownloadURL());
            }
        });
        updateDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IdCardOcr.releaseOcr(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = SystemClock.elapsedRealtime();
            // A press more than 2000 ms after the last one only shows a toast and records the
            // time. For example, presses at 10000 and 11500 ms are 1500 apart, so the second one
            // finishes. Returning true in both cases stops the default Back handling.
            if (now - lastBackPressed > 2000) {
                ToastUtils.show(getApplicationContext(), R.string.press_to_exit);
                lastBackPressed = now;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
