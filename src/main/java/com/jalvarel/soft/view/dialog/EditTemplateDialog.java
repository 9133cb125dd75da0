/*
 * Lets the user cycle through five preset text templates, edit the one shown and confirm it.
 * bindViews starts on template 0. Each tap on the refresh view advances templateIndex modulo 5 and
 * loads that template's title and content resources. Confirm passes the trimmed editor text to the
 * listener set through setListener. Cycling discards any edits, because each refresh replaces the
 * editor content with the next preset.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvarel.soft.R;

/**
 * desc: 选择并编辑模板
 */

public class EditTemplateDialog extends Dialog {

    private OnTemplateConfirmListener listener;
    /**
     * Index of the template currently loaded, always 0 to 4. It only decides which resources the
     * next refresh loads.
     */
    private int templateIndex;

    public EditTemplateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_template);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        final EditText editText = (EditText) findViewById(R.id.et);
        final TextView titleView = (TextView) findViewById(R.id.title_tv);
        // Reset each time the views are bound, so the first refresh always moves to template 1.
        templateIndex = 0;
        titleView.setText(R.string.template_0);
        editText.setText(R.string.template_0_content);
        // Moves the cursor to the end, so typing continues after the loaded text. Every template
        // load repeats this after its setText.
        editText.setSelection(editText.getText().length());
        findViewById(R.id.refresh_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps after the last template: from 4, (4 + 1) % 5 = 0 reloads template 0. The
                // switch has a case for every value the modulo can produce.
                templateIndex = ((templateIndex + 1) % 5);
                switch (templateIndex) {
                    case 0:
                        titleView.setText(R.string.template_0);
                        editText.setText(R.string.template_0_content);
                        editText.setSelection(editText.getText().length());
                        break;
                    case 1:
                        titleView.setText(R.string.template_1);
                        editText.setText(R.string.template_1_content);
                        editText.setSelection(editText.getText().length());
                        break;
                    case 2:
                        titleView.setText(R.string.template_2);
                        editText.setText(R.string.template_2_content);
                        editText.setSelection(editText.getText().length());
                        break;
                    case 3:
                        titleView.setText(R.string.template_3);
                        editText.setText(R.string.template_3_content);
                        editText.setSelection(editText.getText().length());
                        break;
                    case 4:
                        titleView.setText(R.string.template_4);
                        editText.setText(R.string.template_4_content);
                        editText.setSelection(editText.getText().length());
                        break;
                }
            }
        });

        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional. Without one, confirm only closes the dialog and the
                // text is dropped.
                if (listener != null) {
                    listener.onTextConfirmed(editText.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    public interface OnTemplateConfirmListener {
        void onTextConfirmed(String text);
    }

    /**
     * Returns this so the call can be chained when building the dialog.
     */
    public EditTemplateDialog setListener(OnTemplateConfirmListener listener) {
        this.listener = listener;
        return this;
    }

}
