/*
 * Shows a version-update prompt whose title is a string resource filled with the version name and
 * whose body is the release note. Confirm calls the listener and then dismisses, while cancel only
 * dismisses.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvarel.soft.R;

/**
 * desc: 版本更新对话框
 */

public class UpdateDialog extends Dialog {

    private String versionName;
    private String releaseNote;
    private OnConfirmListener listener;

    public UpdateDialog(@NonNull Context context, String versionName, String releaseNote, OnConfirmListener listener) {
        super(context);
        this.versionName = versionName;
        this.releaseNote = releaseNote;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        // versionName fills the format argument of update_dialog_title.
        titleView.setText(getContext().getString(R.string.update_dialog_title, versionName));
        TextView contentView = (TextView) findViewById(R.id.content_tv);
        // The note is shown as given; a null note shows empty text.
        contentView.setText(releaseNote);
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the listener uncalled, so the caller gets no answer.
                dismiss();
            }
        });
        findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dialog is dismissed.
                listener.onConfirm();
                dismiss();
            }
        });
    }

    public interface OnConfirmListener {
        /**
         * Runs once per confirm tap; the listener has to be non-null, since confirm calls it
         * without a check.
         */
        void onConfirm();
    }

}
