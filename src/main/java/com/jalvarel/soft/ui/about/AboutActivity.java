/*
 * Shows the about screen with a fixed version label, a title-bar back button and a
 * check-for-update link. Tapping the link builds and registers a PgyUpdateManager whose listener
 * has three outcomes. If no update exists, it shows a toast. If the check fails, it shows the
 * network error toast. If an update is available, it opens an UpdateDialog with the new version
 * name and release notes. Confirming that dialog passes the bean's download URL to
 * PgyUpdateManager.downLoadApk.
 */
package com.jalvarel.soft.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.BaseActivity;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.UpdateDialog;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Title title = (Title) findViewById(R.id.title);
        title.setMiddleText(R.string.about);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionTextView = (TextView) findViewById(R.id.version_tv);
        versionTextView.setText("android v1.0.5");
        findViewById(R.id.check_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }

    /**
     * Builds a new manager on each tap, with user retry and deletion of earlier downloaded APK
     * files both switched off; the outcome of the check comes back through the listener callbacks
     * below.
     */
    private void checkUpdate() {
        new PgyUpdateManager.Builder()
                .setUserCanRetry(false)
                .setDeleteHistroyApk(false)
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        ToastUtils.show(getApplicationContext(), R.string.app_no_update);
                    }

                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        showUpdateDialog(appBean);
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        ToastUtils.show(getApplicationContext(), R.string.network_error);
                    }
                }).register();
    }

    /**
     * appBean is final so that the anonymous confirm listener can still read its download URL when
     * the user confirms, after this method has returned.
     */
    private void showUpdateDialog(final AppBean appBean) {
        UpdateDialog dialog = new UpdateDialog(this, appBean.getVersionName(), appBean.getReleaseNote(), new UpdateDialog
                .OnConfirmListener() {
            @Override
            public void onConfirm() {
                PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
            }
        });
        dialog.show();
    }

}
