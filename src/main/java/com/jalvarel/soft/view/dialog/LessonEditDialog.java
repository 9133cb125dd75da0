/*
 * Edits a Lesson in one of two modes chosen by its id: -1 means a new lesson, any other id an
 * existing one. Both modes fill the radio buttons from the license-type dictionary and keep
 * lesson.licenseType in step with the checked button. On confirm, the name, price and introduction
 * are written back into the same Lesson object before it goes to onAdd or onUpdate. In edit mode
 * the cancel view calls onDelete instead. initRadioButtons runs first because both modes look up
 * the button for the lesson's current license type.
 */
package com.jalvarel.soft.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.FormatUtils;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.view.InformationView;

import java.util.Map;

/**
 * desc: 课程编辑
 */

public class LessonEditDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    /**
     * The caller's own instance, changed in place. Checking a radio button rewrites licenseType
     * immediately, while the name, price and introduction are written only on confirm and only
     * when a listener is set.
     */
    private Lesson lesson;
    private LessonActionListener listener;

    private InformationView lessonNameView, priceView;
    private EditText introEdit;
    /**
     * Maps a dictionary key to the radio button showing that key's label. It holds at most four
     * entries and stays empty when the dictionary is empty.
     */
    private Map<String, RadioButton> radioButtons;

    public LessonEditDialog(@NonNull Context context, Lesson lesson) {
        super(context);
        this.lesson = lesson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lesson);
        setTransparentBackground();
        bindViews();
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void bindViews() {
        initRadioButtons();
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        lessonNameView = (InformationView) findViewById(R.id.lesson_name_tv);
        // Both fields cap input at 10 characters. The number class with the decimal flag limits
        // the price to digits and a decimal point.
        lessonNameView.setMaxLenth(10);
        priceView = (InformationView) findViewById(R.id.price_tv);
        priceView.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        priceView.setMaxLenth(10);
        introEdit = (EditText) findViewById(R.id.et);
        // An id of -1 marks an unsaved lesson, so this branch builds the create form.
        if (lesson.id == -1L) {//添加
            titleView.setText(R.string.add_lesson);
            //选中radio button
            RadioButton radioButton = radioButtons.get(lesson.licenseType);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            // Creating has nothing to delete, so the cancel view is hidden and the confirm view is
            // relabelled.
            findViewById(R.id.cancel_tv).setVisibility(View.GONE);
            TextView sureBtn = (TextView) findViewById(R.id.sure_tv);
            sureBtn.setText(R.string.create);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = lessonNameView.getValueText();
                    // Both name and price are required when creating. Each empty field shows its
                    // own toast, and the dialog stays open until both are filled.
                    if (name.length() == 0) {
                        ToastUtils.show(getContext(), R.string.hint_lesson_name2);
                        return;
                    }
                    String price = priceView.getValueText();
                    if (price.length() == 0) {
                        ToastUtils.show(getContext(), R.string.hint_lesson_price);
                        return;
                    }
                    // The lesson fields are written only when a listener exists. Without one,
                    // tapping create just closes the dialog and the lesson is left unchanged.
                    if (listener != null) {
                        lesson.courseName = name;
                        // The price text is parsed as a double, so "120.5" gives 120.5.
                        lesson.coursePrice = Double.parseDouble(price);
                        lesson.courseIntroduce = introEdit.getText().toString().trim();
                        listener.onAdd(lesson);
                    }
                    dismiss();
                }
            });

        } else {//修改
            titleView.setText(R.string.update_lesson);
            lessonNameView.setValueText(lesson.courseName);
            priceView.setValueText(FormatUtils.formatInt(lesson.coursePrice));
            introEdit.setText(lesson.courseIntroduce);
            introEdit.setSelection(introEdit.getText().length());
            //选中radio button
            RadioButton radioButton = radioButtons.get(lesson.licenseType);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            // In edit mode this view deletes rather than cancels: it passes the lesson to onDelete
            // and then closes.
            findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDelete(lesson);
                    }
                    dismiss();
                }
            });
            findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As when adding, an empty price shows its toast and keeps the dialog open.
                    String price = priceView.getValueText();
                    if (price.length() == 0) {
                        ToastUtils.show(getContext(), R.string.hint_lesson_price);
                        return;
                    }
                    if (listener != null) {
                        lesson.courseName = lessonNameView.getValueText();
                        lesson.coursePrice = Double.parseDouble(price);
                        lesson.courseIntroduce = introEdit.getText().toString().trim();
                        listener.onUpdate(lesson);
                    }
                    dismiss();
                }
            });
        }
        // The close view dismisses in both modes without any listener callback.
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initRadioButtons() {
        radioButtons = new ArrayMap<>();
        RadioButton[] buttons = {
                (RadioButton) findViewById(R.id.radio_button_1),
                (RadioButton) findViewById(R.id.radio_button_2),
                (RadioButton) findViewById(R.id.radio_button_3),
                (RadioButton) findViewById(R.id.radio_button_4)
        };
        // Dictionary entries are used in index order, and only the first four are given buttons.
        // Entries beyond four are ignored, and only buttons that receive an entry are made visible
        // here.
        SimpleArrayMap<String, String> displayInfos = DictManager.getDict("school_student_license_type");
        int size = displayInfos.size();
        // An empty dictionary leaves the map empty, so no button is labelled, listened to or
        // preselected.
        if (size == 0) {
            return;
        }
        if (size > buttons.length) {
            size = buttons.length;
        }
        for (int i = 0; i < size; i++) {
            // valueAt(i) supplies the label, and keyAt(i) is the key stored in radioButtons and later
            // written to lesson.licenseType.
            String kind = displayInfos.valueAt(i);
            String kindCode = displayInfos.keyAt(i);
            RadioButton button = buttons[i];
            button.setText(kind);
            radioButtons.put(kindCode, button);
            button.setVisibility(View.VISIBLE);
            // Using this dialog as the listener for every button makes the buttons behave as one
            // exclusive group.
            button.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a button becoming checked is handled. The loop stores that button's key as
        // licenseType and unchecks any other checked button. Unchecking fires this method again
        // with b false, which is ignored, so there is no recursion.
        if (b) {
            for (Map.Entry<String, RadioButton> entry : radioButtons.entrySet()) {
                RadioButton radioButton = entry.getValue();
                if (radioButton == compoundButton) {
                    lesson.licenseType = entry.getKey();
                } else if (radioButton.isChecked()) {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    public LessonEditDialog setListener(LessonActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface LessonActionListener {
        void onAdd(Lesson lesson);

        void onUpdate(Lesson lesson);

        void onDelete(Lesson lesson);
    }

}
