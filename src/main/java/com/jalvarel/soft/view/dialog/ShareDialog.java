/*
 * Offers six share targets, optionally with a QR code image, and reports the chosen target as a
 * SHARE_MEDIA value. onCreate configures the window in setupWindow, then wires every target view
 * and the close view to the dialog's own onClick. onClick maps the clicked view id to a platform.
 * The dialog always dismisses itself first, then calls the listener from setListener only when a
 * target was tapped, not the close view.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalvarel.soft.R;

/**
 * desc: 分享对话框
 */

public class ShareDialog extends Dialog implements View.OnClickListener {

    private OnShareTargetListener listener;
    /**
     * Optional. Null hides the code area and leaves the window at its default gravity.
     */
    private Bitmap qrCode;

    public ShareDialog(@NonNull Context context, Bitmap qrCode) {
        super(context);
        this.qrCode = qrCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        setupWindow();
        bindViews();
    }

    public void setupWindow() {
        Window window = getWindow();
        if (qrCode != null) {
            // Pins the window to the top of the screen when a code image is shown.
            window.setGravity(Gravity.TOP);
        }
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        View qrCodeLayout = findViewById(R.id.qr_code_ll);
        if (qrCode == null) {
            qrCodeLayout.setVisibility(View.GONE);
        } else {
            ImageView qrCodeView = (ImageView) findViewById(R.id.qr_code_iv);
            qrCodeView.setImageBitmap(qrCode);
        }
        findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
        findViewById(R.id.share_weixin_tv).setOnClickListener(this);
        findViewById(R.id.share_qq_zone_tv).setOnClickListener(this);
        findViewById(R.id.share_sms_tv).setOnClickListener(this);
        findViewById(R.id.share_sina_weibo_tv).setOnClickListener(this);
        findViewById(R.id.share_qq_tv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA platform;
        // Each of the six target view ids maps to one SHARE_MEDIA constant. The close view falls
        // through to the default case.
        switch (view.getId()) {
            case R.id.share_qq_tv:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.share_qq_zone_tv:
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.share_sina_weibo_tv:
                platform = SHARE_MEDIA.SINA;
                break;
            case R.id.share_sms_tv:
                platform = SHARE_MEDIA.SMS;
                break;
            case R.id.share_weixin_circle_tv:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.share_weixin_tv:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            default:
                // Null marks the close view, or any unmapped id, so that no callback is made.
                platform = null;
                break;
        }
        // Dismiss runs before the callback, so the listener runs after the dialog has been asked
        // to close and can open other UI.
        dismiss();
        if (platform != null) {
            if (listener != null) {
                listener.onShareTarget(platform);
            }
        }
    }

    /**
     * Returns this so the call can be chained when building the dialog.
     */
    public ShareDialog setListener(OnShareTargetListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnShareTargetListener {
        void onShareTarget(SHARE_MEDIA platform);
    }

}
