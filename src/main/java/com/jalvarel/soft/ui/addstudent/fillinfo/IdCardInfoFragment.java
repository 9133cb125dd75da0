/*
 * Third step of the add-student flow, collecting ID-card start date, end date and enrolment type
 * for the Student shared through the host's view delegate. Like the previous step, it subscribes
 * to the delegate's student observable when its view is created, stores each emitted Student and
 * fills the fields, and disposes the subscription with the view. Both date fields share one picker
 * helper that writes the picked text into whichever field was tapped, and enter type uses a
 * dictionary-backed single-choice dialog. Pressing next runs validate. It requires both dates,
 * rejects an end date before the start, and then writes all three values into the Student.
 */
package com.jalvarel.soft.ui.addstudent.fillinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.jalvarel.soft.R;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.FormatUtils;
import com.jalvarel.soft.util.IdCardOcr;
import com.jalvarel.soft.util.PermissionUtils;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.ui.addstudent.AddStudentActivity;
import com.jalvarel.soft.ui.addstudent.AddStudentViewDelegate;
import com.jalvarel.soft.view.InformationView;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.DatePickerDialog;
import com.jalvarel.soft.view.dialog.PromptDialog;
import com.jalvarel.soft.view.dialog.SingleChoiceDialog;

/**
 * 添加学员-填写身份证信息
 */
public class IdCardInfoFragment extends Fragment {

    /**
     * Null unless the host is AddStudentActivity; then back and next do nothing and no student is
     * loaded.
     */
    private AddStudentViewDelegate delegate;
    private Disposable subscription;
    private InformationView idCardStartDateView, idCardEndDateView, enterTypeView;

    /**
     * Received from the delegate and changed in place by validate, so one must have arrived before
     * next is pressed.
     */
    private Student student;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AddStudentActivity) {
            delegate = ((AddStudentActivity) context).getViewDelegate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_student_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Title title = view.findViewById(R.id.title);
        title.setMiddleText(R.string.fill_information);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.previousStep();
                }
            }
        });
        view.findViewById(R.id.next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, validate also saves, so a true result means the Student
                // already holds this step's values.
                if (delegate != null && validate()) {
                    delegate.nextStep();
                }
            }
        });
        view.findViewById(R.id.scan_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission flow as the previous step, but the camera is started with false;
                // onRequestPermissionsResult repeats that flag.
                if (PermissionUtils.checkOrRequestPermissions(IdCardInfoFragment.this, new String[]{Manifest.permission.CAMERA})) {
                    IdCardOcr.startCamera(false, getActivity());
                }
            }
        });

        idCardStartDateView = view.findViewById(R.id.id_card_start_date_tv);
        idCardEndDateView = view.findViewById(R.id.id_card_end_date_tv);
        enterTypeView = view.findViewById(R.id.enter_type_tv);
        idCardStartDateView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                // Both date fields reuse showDatePicker, each passing its own title and target
                // view.
                showDatePicker(getString(R.string.id_card_start_date), idCardStartDateView);
            }
        });
        idCardEndDateView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showDatePicker(getString(R.string.id_card_end_date), idCardEndDateView);
            }
        });
        enterTypeView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showEnterTypePicker();
            }
        });

        // Registered after the fields are looked up, because showStudent writes into them as soon
        // as a Student is emitted.
        if (delegate != null) {
            subscription = delegate.studentObservable().subscribe(new Consumer<Student>() {
                @Override
                public void accept(Student s) throws Exception {
                    showStudent(s);
                }
            });
        }
    }

    /**
     * 入学方式选择
     */
    private void showEnterTypePicker() {
        SimpleArrayMap<String, String> dict = DictManager.getDict("team_school_student_enter_type");
        int dictSize = dict.size();
        if (dictSize == 0) return;
        String enterType = enterTypeView.getValueText();
        String[] enterArr = new String[dictSize];
        // Remains -1 when the current text is empty or matches no dictionary label.
        int checkedIndex = -1;
        for (int i = 0; i < dictSize; i++) {
            String label = dict.valueAt(i);
            enterArr[i] = label;
            if (enterType.equals(label)) checkedIndex = i;
        }
        SingleChoiceDialog.ItemSelectListener listener = new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                enterTypeView.setValueText(value);
            }
        };
        new SingleChoiceDialog(getActivity(), getString(R.string.enter_type), enterArr, checkedIndex,
                listener).show();
    }

    /**
     * 日期选择器
     */
    private void showDatePicker(String dateType, final InformationView view) {
        // The view parameter is final so the dialog callback can write the picked date back into
        // the same field that opened it.
        String date = view.getValueText();
        new DatePickerDialog(getActivity(), dateType, date, new DatePickerDialog.OnDateConfirmListener() {
            @Override
            public void onDateSelected(String date) {
                view.setValueText(date);
            }
        }).show();
    }

    private void showStudent(Student student) {
        this.student = student;
        // The start date is held in seconds and multiplied by 1000 before formatting, so
        // 1500000000 becomes 1500000000000; the end date is plain text and is shown unchanged.
        idCardStartDateView.setValueText(FormatUtils.formatDate(student.idcardStartDate * 1000));
        idCardEndDateView.setValueText(student.idcardEndDate);
        enterTypeView.setValueText(DictManager.getDictLabel("team_school_student_enter_type",
                student.enterType));
    }

    /**
     * 验证数据，保存数据
     */
    private boolean validate() {
        // Checks run in this order: start date, end date, then their order. Enter type is optional
        // and never checked.
        String idCardStartDate = idCardStartDateView.getValueText();
        if (idCardStartDate.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.input_id_card_start_date), null).
                    show();
            return false;
        }
        String idCardEndDate = idCardEndDateView.getValueText();
        if (idCardEndDate.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.input_id_card_end_date), null)
                    .show();
            return false;
        }
        // Both texts are parsed before comparing, so the check follows parseDate's values rather
        // than string order; equal dates pass.
        if (FormatUtils.parseDate(idCardEndDate) < FormatUtils.parseDate(idCardStartDate)) {
            new PromptDialog(getActivity(), getString(R.string.end_date_before_start_date_error), null)
                    .show();
            return false;
        }
        // Saved in seconds, the reverse of the multiplication in showStudent, while the end date
        // is saved as the same text the user picked.
        student.idcardStartDate = FormatUtils.parseDate(idCardStartDate) / 1000;
        student.idcardEndDate = idCardEndDate;
        // The shown label is mapped back to its dictionary code before saving.
        student.enterType = DictManager.getDictValue("team_school_student_enter_type",
                enterTypeView.getValueText());
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null && !subscription.isDisposed()) {
            // Keeps later emissions from writing into views of a destroyed layout; a recreated
            // view subscribes again.
            subscription.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is ignored; a single granted result starts the camera with the false
        // flag, and anything else does nothing.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IdCardOcr.startCamera(false, getActivity());
        }
    }
}
