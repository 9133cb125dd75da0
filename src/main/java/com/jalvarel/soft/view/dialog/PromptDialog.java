/*
 * Shows a message in one of two forms, decided by whether a listener was given. With a listener it
 * is a confirmation dialog with cancel and confirm buttons; without one it is a plain notice whose
 * button bar is hidden. bindViews sets the title and the bar's visibility for the chosen form,
 * then sets the content text in both cases.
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
 * desc: 提示对话框
 */

public class PromptDialog extends Dialog {

    private CharSequence content;
    private OnPromptConfirmListener listener;

    public PromptDialog(@NonNull Context context, CharSequence content, OnPromptConfirmListener listener) {
        super(context);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        TextView contentView = (TextView) findViewById(R.id.content_tv);
        View bottomLayout = findViewById(R.id.bottom_rl);
        // The listener being non-null selects the confirmation form with the confirm title.
        if (listener != null) {
            titleView.setText(R.string.confirm);
            bottomLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback runs before dismiss, so the dialog is still showing while it
                    // runs.
                    listener.onConfirm();
                    dismiss();
                }
            });
        } else {
            titleView.setText(R.string.prompt);
            // With the button bar gone, closing is left to the dialog's default cancel behavior.
            bottomLayout.setVisibility(View.GONE);
        }
        contentView.setText(content);
    }

    public interface OnPromptConfirmListener {
        void onConfirm();
    }

}
