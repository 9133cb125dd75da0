/*
 * Second step of the add-student flow, collecting name, gender, nation, birthday, address and
 * ID-card number for a Student shared through the host's view delegate. Once the view exists, it
 * subscribes to the delegate's student observable. Each emitted Student is stored and copied into
 * the fields, with gender and nation codes turned into dictionary labels. Tapping gender, nation
 * or birthday opens a picker that writes the chosen label or date text back into that field.
 * Pressing next runs validateAndSave, which stops with a prompt at the first empty or malformed
 * field and otherwise writes the fields back into the same Student before the delegate advances.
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
import com.jalvarel.soft.view.dialog.ListChoiceDialog;
import com.jalvarel.soft.view.dialog.PromptDialog;
import com.jalvarel.soft.view.dialog.SingleChoiceDialog;

import java.util.ArrayList;

/**
 * 添加学员-填写基础信息
 */
public class AddStudentInfoFragment extends Fragment {

    /**
     * Null unless the host is AddStudentActivity; in that case back and next do nothing and no
     * student is ever shown.
     */
    private AddStudentViewDelegate delegate;
    /**
     * Created once per view in onViewCreated and disposed in onDestroyView.
     */
    private Disposable subscription;
    private InformationView nameView, genderView, nationView, birthdayView,
            addressView, idCardNumberView;

    /**
     * The Student last emitted by the delegate; validateAndSave changes this object in place, so
     * one must have been received before next is pressed.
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
        return inflater.inflate(R.layout.fragment_add_student_2, container, false);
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
                // The result of validateAndSave gates the step change, so a failed check keeps the
                // user on this step with a prompt showing.
                if (delegate != null && validateAndSave()) {
                    delegate.nextStep();
                }
            }
        });
        view.findViewById(R.id.scan_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is already held, the camera starts at once; otherwise the
                // request result arrives in onRequestPermissionsResult, which starts it with the
                // same true flag.
                if (PermissionUtils.checkOrRequestPermissions(AddStudentInfoFragment.this, new String[]{Manifest.permission.CAMERA})) {
                    IdCardOcr.startCamera(true, getActivity());
                }
            }
        });

        nameView = view.findViewById(R.id.name_tv);
        // Names are limited to 5 characters; the ID-card field below is limited to 18, the length
        // of the longer accepted number format.
        nameView.setMaxLenth(5);
        genderView = view.findViewById(R.id.gender_tv);
        nationView = view.findViewById(R.id.nation_tv);
        birthdayView = view.findViewById(R.id.birthday_tv);
        addressView = view.findViewById(R.id.address_tv);
        idCardNumberView = view.findViewById(R.id.id_card_number_tv);
        idCardNumberView.setMaxLenth(18);

        genderView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showGenderPicker();
            }
        });
        nationView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showNationPicker();
            }
        });
        birthdayView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showBirthdayPicker();
            }
        });
        // Subscribing only after every field view is looked up matters, because an emission calls
        // showStudent, which writes into all of them.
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
     * Gender and nation are stored as dictionary codes and shown as labels, so the pickers, which
     * compare and return labels, can match the current text.
     */
    private void showStudent(Student student) {
        this.student = student;
        nameView.setValueText(student.studentName);
        genderView.setValueText(DictManager.getDictLabel("sys_user_sex", student.sex));
        nationView.setValueText(DictManager.getDictLabel("sys_nation_type", student.nation));
        birthdayView.setValueText(FormatUtils.formatDate(student.birthday));
        addressView.setValueText(student.idcardAddress);
        idCardNumberView.setValueText(student.idcard);
    }

    /**
     * 显示出生日期选择器
     */
    private void showBirthdayPicker() {
        // The current text, possibly empty, is passed to the dialog as its starting value.
        String birthday = birthdayView.getValueText();
        new DatePickerDialog(getActivity(), getString(R.string.birthday), birthday,
                new DatePickerDialog.OnDateConfirmListener() {
                    @Override
                    public void onDateSelected(String date) {
                        birthdayView.setValueText(date);
                    }
                }).show();
    }

    /**
     * 显示民族选择器
     */
    private void showNationPicker() {
        SimpleArrayMap<String, String> dict = DictManager.getDict("sys_nation_type");
        int dictSize = dict.size();
        // An empty dictionary leaves nothing to choose, so no dialog opens and the field keeps its
        // text.
        if (dictSize == 0) return;
        String nation = nationView.getValueText();
        ArrayList<String> nationList = new ArrayList<>(100);
        // Stays -1 when the field's text matches no label, for example while it is still empty;
        // that value goes to the dialog as the checked position.
        int checkedIndex = -1;
        // Labels are added in the map's index order, so list position i matches map index i; if
        // two entries share a label, the later index is the one checked.
        for (int i = 0; i < dictSize; i++) {
            String label = dict.valueAt(i);
            nationList.add(label);
            if (nation.equals(label)) checkedIndex = i;
        }
        ListChoiceDialog.ItemSelectListener listener = new ListChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                nationView.setValueText(value);
            }
        };
        new ListChoiceDialog(getActivity(), getString(R.string.nation), nationList, checkedIndex, listener).show();
    }

    /**
     * 显示性别选择器
     */
    private void showGenderPicker() {
        // Same steps as the nation picker, but the labels go into a fixed-size array for a
        // single-choice dialog, and only the chosen label is written back.
        SimpleArrayMap<String, String> dict = DictManager.getDict("sys_user_sex");
        int dictSize = dict.size();
        if (dictSize == 0) return;
        String gender = genderView.getValueText();
        String[] genderArr = new String[dictSize];
        int checkedIndex = -1;
        for (int i = 0; i < dictSize; i++) {
            String label = dict.valueAt(i);
            genderArr[i] = label;
            if (gender.equals(label)) checkedIndex = i;
        }
        SingleChoiceDialog.ItemSelectListener listener = new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                genderView.setValueText(value);
            }
        };
        new SingleChoiceDialog(getActivity(), getString(R.string.gender),
                genderArr, checkedIndex, listener).show();
    }

    /**
     * 验证数据，保存数据
     */
    private boolean validateAndSave() {
        // Checks run in field order and return at the first failure, so each press shows at most
        // one prompt; nation is never checked and may stay empty.
        String name = nameView.getValueText();
        if (name.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.input_name), null)
                    .show();
            return false;
        }
        String gender = genderView.getValueText();
        if (gender.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.input_gender), null)
                    .show();
            return false;
        }
        String birthday = birthdayView.getValueText();
        if (birthday.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.input_birthday), null)
                    .show();
            return false;
        }
        String address = addressView.getValueText();
        if (address.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.input_address), null)
                    .show();
            return false;
        }
        String idCardNumber = idCardNumberView.getValueText();
        if (idCardNumber.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.input_id_card_number), null)
                    .show();
            return false;
        }
        // 18 位或 15 位身份证号
        if (!idCardNumber.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)")) {
            // Reached when the number matches neither anchored alternative. The 18-character form
            // needs a nonzero digit, five more digits, a year beginning 18, 19, 2 or 3, a month 01
            // to 12, a day in one of the listed forms, three digits, and a final digit or X in
            // either case. The 15-character form is all digits with a two-digit year.
            new PromptDialog(getActivity(), getString(R.string.input_id_card_number_error), null).show();
            return false;
        }

        // Reached only when every check passes, so a failed press never leaves the Student partly
        // updated.
        student.studentName = name;
        // The labels shown in the fields are turned back into dictionary codes, the reverse of
        // showStudent.
        student.sex = DictManager.getDictValue("sys_user_sex", gender);
        student.nation = DictManager.getDictValue("sys_nation_type", nationView.getValueText());
        // The value from parseDate is divided by 1000 and stored as text; for example,
        // 1500000000000 is saved as "1500000000".
        student.birthday = String.valueOf(FormatUtils.parseDate(birthday) / 1000);
        student.idcardAddress = addressView.getValueText();
        student.idcard = idCardNumber;
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops emissions from writing into views of a destroyed layout; onViewCreated subscribes
        // again if the view is recreated.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is not checked, so any single granted result starts the camera; a
        // denial, or a result holding more than one entry, does nothing.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IdCardOcr.startCamera(true, getActivity());
        }
    }
}
