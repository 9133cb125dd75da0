/*
 * Drives the student information form: it finds the form views, fills them from a Student, lets
 * the user edit them through pickers or ID-card photo recognition, and turns clicks on the commit
 * view into a stream of Students. showStudent must run first, because it stores the shared
 * student, decides whether the form is editable, and sets the loaded flag that studentChanges
 * checks. The camera buttons pass through a permission check. handleActivityResult then sends the
 * photo to IdCardOcr, whose callbacks write recognized values both into the student and into the
 * views. On commit the views are read back, checked only when the pay state shows the paid label,
 * and copied into the same student object that is emitted.
 */
package com.jalvarel.soft.ui.studentinfo;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.util.SimpleArrayMap;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.jakewharton.rxbinding2.view.RxView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.OfficialStudent;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.FormatUtils;
import com.jalvarel.soft.util.IdCardOcr;
import com.jalvarel.soft.util.PermissionUtils;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.view.InformationView;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.DatePickerDialog;
import com.jalvarel.soft.view.dialog.ListChoiceDialog;
import com.jalvarel.soft.view.dialog.PromptDialog;
import com.jalvarel.soft.view.dialog.SingleChoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the IdCardOcr callback, so recognition results arrive in onFrontResult,
 * onSignSideResult or onRecognizeFailed of this same instance.
 */
public class StudentInfoViewDelegateImpl extends DefaultViewDelegate implements IdCardOcr.IdCardCallback, StudentInfoViewDelegate {
    private InformationView nameView;
    private InformationView genderView;
    private InformationView nationView;
    private InformationView birthdayView;
    private InformationView addressView;
    private InformationView idCardNumberView;
    private InformationView idCardStartDateView;
    private InformationView idCardEndDateView;
    private InformationView mobilePhoneView;
    private InformationView enterTypeView;
    private InformationView carTypeView;
    private InformationView applyTypeView;
    private InformationView signUpPriceView;
    private InformationView schoolNameView;
    private InformationView recommenderView;
    private InformationView remarkView;
    private InformationView payStateView;
    private View frontScanButton;
    private View backScanButton;
    private TextView commitView;

    /**
     * Set by showStudent. The OCR callbacks and the commit filter write into this same object, and
     * map in studentChanges emits it. It stays null until showStudent runs, which is why the OCR
     * callbacks return early.
     */
    private Student student;
    /**
     * True only after showStudent finishes in an editable mode. It stays false for an official
     * student whose audit state is not "3", so a commit click then just closes the activity.
     */
    private boolean loaded;

    @Override
    public void onContentSet() {
        // The title's left button finishes the activity without reading or saving the form.
        Title title = activity.findViewById(R.id.title);
        title.setMiddleText(R.string.student_information);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Length caps set here are name 5, ID number 18, phone 11, price 10, recommender 10 and
        // remark 20 characters.
        nameView = activity.findViewById(R.id.name_tv);
        nameView.setMaxLenth(5);
        genderView = activity.findViewById(R.id.gender_tv);
        nationView = activity.findViewById(R.id.nation_tv);
        birthdayView = activity.findViewById(R.id.birthday_tv);
        addressView = activity.findViewById(R.id.address_tv);
        idCardNumberView = activity.findViewById(R.id.id_card_number_tv);
        idCardNumberView.setMaxLenth(18);
        idCardStartDateView = activity.findViewById(R.id.id_card_start_date_tv);
        idCardEndDateView = activity.findViewById(R.id.id_card_end_date_tv);
        mobilePhoneView = activity.findViewById(R.id.mobile_phone_number_tv);
        // Phone gets a numeric keyboard. The price field also allows a decimal point, so
        // Double.parseDouble at commit can read values such as 12.5.
        mobilePhoneView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobilePhoneView.setMaxLenth(11);
        enterTypeView = activity.findViewById(R.id.enter_type_tv);
        carTypeView = activity.findViewById(R.id.car_type_tv);
        applyTypeView = activity.findViewById(R.id.apply_type_tv);
        signUpPriceView = activity.findViewById(R.id.sign_up_price_tv);
        signUpPriceView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        signUpPriceView.setMaxLenth(10);
        schoolNameView = activity.findViewById(R.id.school_name_tv);
        recommenderView = activity.findViewById(R.id.recommender_tv);
        recommenderView.setMaxLenth(10);

        remarkView = activity.findViewById(R.id.remark_tv);
        remarkView.setMaxLenth(20);

        payStateView = activity.findViewById(R.id.pay_state_tv);
        // The front and back scan buttons use permission request codes 1 and 2. If the camera
        // permission is already held, the camera opens at once. Otherwise the outcome arrives in
        // handlePermissionResult, which maps code 1 back to the front side.
        frontScanButton = activity.findViewById(R.id.scan_tv1);
        frontScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkOrRequestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA}, 1)) {
                    IdCardOcr.startCamera(true, activity);
                }
            }
        });
        backScanButton = activity.findViewById(R.id.scan_tv2);
        backScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkOrRequestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA}, 2)) {
                    IdCardOcr.startCamera(false, activity);
                }
            }
        });

        commitView = activity.findViewById(R.id.commit_tv);
        // Given the application context rather than the activity; onDestroy makes the matching
        // IdCardOcr.noOp call.
        IdCardOcr.noOpWithContext(activity.getApplicationContext());
    }

    @Override
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is ever requested, so a single granted entry lets the camera open.
        // Request code 1 selects the front side and any other code the back. A denial does
        // nothing, and the user has to tap the button again.
        if (grantResults.length == 1 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IdCardOcr.startCamera(requestCode == 1, activity);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_info;
    }

    /**
     * Invoked through the lifecycle annotation when the host reaches ON_DESTROY, pairing with the
     * IdCardOcr call made in onContentSet.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        IdCardOcr.noOp();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures are ignored. The photo is read from IdCardOcr's file location and the
        // request code picks the side; codes other than REQUEST_FRONT and REQUEST_BACK do nothing.
        // Because this object is passed as the callback, results come back through the methods
        // below.
        if (resultCode == Activity.RESULT_OK) {
            File file = IdCardOcr.getPhotoFile(activity);
            if (requestCode == IdCardOcr.REQUEST_FRONT) {
                IdCardOcr.recognizeIdCard(file, true, activity, this);
            } else if (requestCode == IdCardOcr.REQUEST_BACK) {
                IdCardOcr.recognizeIdCard(file, false, activity, this);
            }
        }
    }

    /**
     * Only a toast is shown; the student and all views keep their previous values.
     */
    @Override
    public void onRecognizeFailed() {
        ToastUtils.show(activity, R.string.recognize_id_card_error);
    }

    @Override
    public void onFrontResult(String name, String sex, String nation, String birth, String address, String id) {
        // Recognition can finish before showStudent has set the student, and the results are then
        // dropped.
        if (student == null) {
            return;
        }
        student.studentName = name;
        // Recognized gender and nation text are turned into dictionary values, with a fixed suffix
        // appended to the nation before the lookup. The views below then show the labels mapped
        // back from those stored values.
        student.sex = DictManager.getDictValue("sys_user_sex", sex);
        student.nation = DictManager.getDictValue("sys_nation_type", nation + "族");
        // The birth date is used only when it has exactly 8 characters. For example, 19900101
        // becomes 1990-0101 after the insert at index 4, then 1990-01-01 after the insert at index
        // 7, which counts the first dash. The stored birthday is the parse result divided by 1000,
        // kept as a string, while the view shows the dashed text.
        if (birth.length() == 8) {
            String birthString = new StringBuilder(birth).insert(4, '-').insert(7, '-').toString();
            student.birthday = String.valueOf(FormatUtils.parseDate(birthString) / 1000);
            birthdayView.setValueText(birthString);
        }
        student.idcardAddress = address;
        student.idcard = id;
        nameView.setValueText(student.studentName);
        genderView.setValueText(DictManager.getDictLabel("sys_user_sex", student.sex));
        nationView.setValueText(DictManager.getDictLabel("sys_nation_type", student.nation));
        addressView.setValueText(student.idcardAddress);
        idCardNumberView.setValueText(student.idcard);
    }

    @Override
    public void onSignSideResult(String startDate, String endDate, String issuingAuthority) {
        if (student == null) {
            return;
        }
        // Uses the same 8-character rule and dash insertion as the birth date. The start date is
        // stored as a number, the parse result divided by 1000. The end date is stored as the
        // dashed string itself, which is how showStudent and the commit filter treat it too.
        if (startDate.length() == 8) {
            String startDateString = new StringBuilder(startDate).insert(4, '-').insert(7, '-').toString();
            student.idcardStartDate = FormatUtils.parseDate(startDateString) / 1000;
            idCardStartDateView.setValueText(startDateString);
        }
        if (endDate.length() == 8) {
            String endDateString = new StringBuilder(endDate).insert(4, '-').insert(7, '-').toString();
            student.idcardEndDate = endDateString;
            idCardEndDateView.setValueText(student.idcardEndDate);
        }
        // The enter type is picked from the issuing authority text: a fixed prefix gives code 1,
        // and anything else gives code 3. The view shows the dictionary label for that code, and
        // commit maps the label back to the value.
        if (issuingAuthority.startsWith("武汉")) {
            student.enterType = "1";
        } else {
            student.enterType = "3";
        }
        enterTypeView.setValueText(DictManager.getDictLabel("team_school_student_enter_type", student.enterType));
    }

    @Override
    public Observable<Student> studentChanges() {
        // Every click on the commit view goes through this filter. A false result swallows the
        // click after showing one prompt, and a true result lets map emit the student.
        return RxView.clicks(commitView).filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o) throws Exception {
                // Not loaded means either showStudent never ran or the form was made read-only, so
                // committing only closes the screen.
                if (!loaded) {
                    activity.finish();
                    return false;
                }
                // Required-field checks apply only when the pay state text equals the paid label;
                // otherwise empty fields pass. The checks run in form order and stop at the first
                // failure, so only one prompt is shown.
                boolean isPay = activity.getString(R.string.is_pay_true).equals(payStateView.getValueText());
                String name = nameView.getValueText();
                if (isPay && name.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_name), null).show();
                    return false;
                }
                String gender = genderView.getValueText();
                if (isPay && gender.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_gender), null).show();
                    return false;
                }
                String nation = nationView.getValueText();
                if (isPay && nation.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_nation), null).show();
                    return false;
                }
                String birthday = birthdayView.getValueText();
                if (isPay && birthday.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_birthday), null).show();
                    return false;
                }
                String address = addressView.getValueText();
                if (isPay && address.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_address), null).show();
                    return false;
                }
                String idCardNumber = idCardNumberView.getValueText();
                // When paid, the ID number must be non-empty and match one of two patterns. The
                // first is 18 characters: a nonzero digit and five digits, a year starting with
                // 18, 19, 2 or 3 and two more year digits, a month from 01 to 12, a day, three
                // digits, and a final digit or X/x. The second is a 15-digit form with a two-digit
                // year and no final check character.
                if (isPay) {
                    if (idCardNumber.length() == 0) {
                        new PromptDialog(getHostActivity(), getStringById(R.string.input_id_card_number), null).show();
                        return false;
                    } else if (!idCardNumber.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)")) {
                        new PromptDialog(getHostActivity(), getStringById(R.string.input_id_card_number_error), null).show();
                        return false;
                    }
                }
                student.studentName = name;
                student.sex = DictManager.getDictValue("sys_user_sex", gender);
                student.nation = DictManager.getDictValue("sys_nation_type", nation);
                student.birthday = String.valueOf(FormatUtils.parseDate(birthday) / 1000);
                student.idcardAddress = addressView.getValueText();
                student.idcard = idCardNumber;
                String startDate = idCardStartDateView.getValueText();
                if (isPay && startDate.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_id_card_start_date), null).show();
                    return false;
                }
                String endDate = idCardEndDateView.getValueText();
                if (isPay && endDate.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_id_card_end_date), null).show();
                    return false;
                }
                // Both dates go through the same parser, so the comparison works on the values
                // parseDate returns; equal dates pass.
                if (isPay && FormatUtils.parseDate(endDate) < FormatUtils.parseDate(startDate)) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.end_date_before_start_date_error), null).show();
                    return false;
                }
                // The start date is stored as the parse result divided by 1000 and the end date as
                // its displayed text, matching the layout the OCR back-side callback uses.
                student.idcardStartDate = FormatUtils.parseDate(startDate) / 1000;
                student.idcardEndDate = endDate;
                // The enter type label is mapped back to its dictionary value; there is no
                // required-field check for it.
                student.enterType = DictManager.getDictValue("team_school_student_enter_type", enterTypeView.getValueText());

                String phone = mobilePhoneView.getValueText();
                // When paid, the phone must be 11 characters: a 1, then one character from the
                // bracket class, whose digits are 3 to 8, then nine digits.
                if (isPay && phone.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.hint_phone_number), null).show();
                    return false;
                } else if (isPay && !phone.matches("^1[3|4|5|6|7|8]\\d{9}$")) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.login_name_error_msg), null).show();
                    return false;
                }
                String applyType = applyTypeView.getValueText();
                if (isPay && applyType.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_apply_type), null).show();
                    return false;
                }
                student.studentPhone = phone;
                student.carType = DictManager.getDictValue("school_student_license_type", carTypeView.getValueText());
                // A blank or unparsable price prints the exception and leaves signupPrice at its
                // previous value; it does not block the commit.
                try {
                    student.signupPrice = Double.parseDouble(signUpPriceView.getValueText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The school name text is turned into the team code through DictManager, the
                // reverse of the getSchoolName call in showStudent.
                student.teamCode = DictManager.getSchoolId(schoolNameView.getValueText());
                student.applicationType = DictManager.getDictValue("school_student_apply_type", applyType);
                student.recommender = recommenderView.getValueText();
                student.remark = remarkView.getValueText();

                String statePay = payStateView.getValueText();
                if (isPay && statePay.length() == 0) {
                    new PromptDialog(getHostActivity(), getStringById(R.string.input_pay_state), null).show();
                    return false;
                }

                // The pay state is compared with the paid label again. Any other text, including
                // an empty one when the form is not paid, yields 1.
                if (statePay.equals(getStringById(R.string.is_pay_true))){
                   student.isPay = 2;  //2表示已付款
                }else{
                    student.isPay = 1;
                }
                return true;
            }
        }).map(new Function<Object, Student>() {
            @Override
            public Student apply(Object o) throws Exception {
                // Returns the student field as it stands when the click passes, already filled by
                // the filter above.
                return student;
            }
        });
    }

    private String getStringById(int id) {
        return activity.getString(id);
    }

    private Activity getHostActivity() {
        return activity;
    }

    @Override
    public void showStudent(Student student) {
        this.student = student;
        // Cleared first, so that a read-only setup, which returns early, leaves commit clicks
        // closing the activity instead of validating.
        loaded = false;
        nameView.setValueText(student.studentName);
        genderView.setValueText(DictManager.getDictLabel("sys_user_sex", student.sex));
        nationView.setValueText(DictManager.getDictLabel("sys_nation_type", student.nation));
        birthdayView.setValueText(FormatUtils.formatDate(student.birthday));
        addressView.setValueText(student.idcardAddress);
        idCardNumberView.setValueText(student.idcard);
        // The start date is stored divided by 1000, so it is multiplied back before formatting.
        // The end date is already a display string.
        idCardStartDateView.setValueText(FormatUtils.formatDate(student.idcardStartDate * 1000));
        idCardEndDateView.setValueText(student.idcardEndDate);
        mobilePhoneView.setValueText(student.studentPhone);
        enterTypeView.setValueText(DictManager.getDictLabel("team_school_student_enter_type", student.enterType));
        carTypeView.setValueText(DictManager.getDictLabel("school_student_license_type", student.carType));
        applyTypeView.setValueText(DictManager.getDictLabel("school_student_apply_type", student.applicationType));
        signUpPriceView.setValueText(FormatUtils.formatInt(student.signupPrice));
        schoolNameView.setValueText(DictManager.getSchoolName(student.teamCode));
        recommenderView.setValueText(student.recommender);
        remarkView.setValueText(student.remark);

        // Any isPay value other than 2 shows the unpaid label.
        int paySign = student.isPay == 2 ? R.string.is_pay_true : R.string.is_pay_false;
        payStateView.setValueText(activity.getString(paySign));

        // Official students are always marked paid, which turns on every required check at commit.
        // Unless their audit state is "3", every field is locked, the scan buttons are hidden, and
        // the method returns with loaded still false and no tap listeners. With audit state "3",
        // only the commit text changes and setup continues.
        boolean official = student instanceof OfficialStudent;

        if (official) {
            student.isPay = 2;
            payStateView.setValueText(activity.getString(R.string.is_pay_true));
            if (!"3".equals(((OfficialStudent) student).auditState)) {
                nameView.setEditable(false);
                genderView.setEditable(false);
                nationView.setEditable(false);
                birthdayView.setEditable(false);
                addressView.setEditable(false);
                idCardNumberView.setEditable(false);
                idCardStartDateView.setEditable(false);
                idCardEndDateView.setEditable(false);
                mobilePhoneView.setEditable(false);
                enterTypeView.setEditable(false);
                carTypeView.setEditable(false);
                applyTypeView.setEditable(false);
                signUpPriceView.setEditable(false);
                schoolNameView.setEditable(false);
                recommenderView.setEditable(false);
                remarkView.setEditable(false);
                payStateView.setEditable(false);
                frontScanButton.setVisibility(View.INVISIBLE);
                backScanButton.setVisibility(View.INVISIBLE);
                return;
            } else {
                commitView.setText(R.string.save_and_commit);
            }
        }
        // Reached for non-official students and for official ones with audit state "3". The tap
        // listeners open pickers that change only the view text; the student is updated from those
        // views at commit.
        loaded = true;
        genderView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showGenderPicker();
            }
        });
        nationView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showNationPicker();
            }
        });
        birthdayView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showDatePicker(activity.getString(R.string.birthday), birthdayView);
            }
        });
        idCardStartDateView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showDatePicker(activity.getString(R.string.id_card_start_date), idCardStartDateView);
            }
        });
        idCardEndDateView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showDatePicker(activity.getString(R.string.id_card_end_date), idCardEndDateView);
            }
        });
        enterTypeView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showEnterTypePicker();
            }
        });
        carTypeView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showCarTypePicker();
            }
        });
        applyTypeView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showApplyTypePicker();
            }
        });

        schoolNameView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showSchoolPicker();
            }
        });
        // Official students keep the paid state fixed, so the pay state picker is never attached
        // for them.
        if (official) {
            return;
        }
        payStateView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showPayStatePicker();
            }
        });
      }

    /**
     * Opens a date picker seeded with the view's current text and writes the chosen date string
     * back into that same view. The student itself is updated only at commit.
     */
    private void showDatePicker(String hint, final InformationView view) {
        String value = view.getValueText();
        new DatePickerDialog(activity, hint, value,
                new DatePickerDialog.OnDateConfirmListener() {
                    @Override
                    public void onDateSelected(String dateString) {
                        view.setValueText(dateString);
                    }
                }).show();
    }

    /**
     * Lists the map's values, the same text the view shows, in index order. defaultIndex stays -1
     * when the current text matches none of them, and an empty dictionary shows no dialog. The
     * chosen text goes into the view, and commit maps it back with getDictValue.
     */
    private void showGenderPicker() {
        SimpleArrayMap<String, String> genderList = DictManager.getDict("sys_user_sex");
        int length = genderList.size();
        if (length == 0) {
            return;
        }
        String selectedValue = genderView.getValueText();
        int defaultIndex = -1;
        String[] genders = new String[length];
        for (int i = 0; i < length; ++i) {
            String value = genderList.valueAt(i);
            genders[i] = value;
            if (selectedValue.equals(value)) {
                defaultIndex = i;
            }
        }
        new SingleChoiceDialog(activity, activity.getString(R.string.gender),
                genders, defaultIndex, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                genderView.setValueText(value);
            }
        }).show();
    }

    /**
     * Follows the gender picker's pattern but uses ListChoiceDialog with an ArrayList. The
     * capacity of 100 is only an initial size, not a limit on the number of entries.
     */
    private void showNationPicker() {
        SimpleArrayMap<String, String> nationList = DictManager.getDict("sys_nation_type");
        int length = nationList.size();
        if (length == 0) {
            return;
        }
        String selectedValue = nationView.getValueText();
        int defaultIndex = -1;
        ArrayList<String> nations = new ArrayList<>(100);
        for (int i = 0; i < length; ++i) {
            String value = nationList.valueAt(i);
            nations.add(value);
            if (selectedValue.equals(value)) {
                defaultIndex = i;
            }
        }
        new ListChoiceDialog(activity, activity.getString(R.string.nation),
                nations, defaultIndex, new ListChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                nationView.setValueText(value);
            }
        }).show();
    }

    /**
     * Follows the same pattern for enter type; a choice here replaces any value set by back-side
     * recognition.
     */
    private void showEnterTypePicker() {
        SimpleArrayMap<String, String> enterTypeList = DictManager.getDict("team_school_student_enter_type");
        int length = enterTypeList.size();
        if (length == 0) {
            return;
        }
        String selectedValue = enterTypeView.getValueText();
        int defaultIndex = -1;
        String[] enterTypes = new String[length];
        for (int i = 0; i < length; ++i) {
            String value = enterTypeList.valueAt(i);
            enterTypes[i] = value;
            if (selectedValue.equals(value)) {
                defaultIndex = i;
            }
        }
        new SingleChoiceDialog(activity, activity.getString(R.string.enter_type),
                enterTypes, defaultIndex, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                enterTypeView.setValueText(value);
            }
        }).show();
    }

    /**
     * Follows the same pattern for car type, which commit maps back through the
     * school_student_license_type dictionary.
     */
    private void showCarTypePicker() {
        SimpleArrayMap<String, String> carTypeList = DictManager.getDict("school_student_license_type");
        int length = carTypeList.size();
        if (length == 0) {
            return;
        }
        String selectedValue = carTypeView.getValueText();
        int defaultIndex = -1;
        String[] carTypes = new String[length];
        for (int i = 0; i < length; ++i) {
            String value = carTypeList.valueAt(i);
            carTypes[i] = value;
            if (selectedValue.equals(value)) {
                defaultIndex = i;
            }
        }
        new SingleChoiceDialog(activity, activity.getString(R.string.car_type),
                carTypes, defaultIndex, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                carTypeView.setValueText(value);
            }
        }).show();
    }

    /**
     * Lists school names in list order. At commit, the chosen name is turned into a team code with
     * getSchoolId.
     */
    private void showSchoolPicker() {
        List<LoginResult.School> schoolList = DictManager.getSchoolList();
        int length = schoolList.size();
        if (length == 0) {
            return;
        }
        String selectedValue = schoolNameView.getValueText();
        int defaultIndex = -1;
        String[] schools = new String[length];
        for (int i = 0; i < length; ++i) {
            LoginResult.School item = schoolList.get(i);
            String value = item.schoolName;
            schools[i] = value;
            if (selectedValue.equals(value)) {
                defaultIndex = i;
            }
        }
        new SingleChoiceDialog(activity, activity.getString(R.string.choose_school),
                schools, defaultIndex, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                schoolNameView.setValueText(value);
            }
        }).show();
    }

    /**
     * Follows the same pattern for apply type, which is a required field at commit when the form
     * is paid.
     */
    private void showApplyTypePicker() {
        SimpleArrayMap<String, String> applyTypeList = DictManager.getDict("school_student_apply_type");
        int length = applyTypeList.size();
        if (length == 0) {
            return;
        }
        String selectedValue = applyTypeView.getValueText();
        int defaultIndex = -1;
        String[] applyTypes = new String[length];
        for (int i = 0; i < length; ++i) {
            String value = applyTypeList.valueAt(i);
            applyTypes[i] = value;
            if (selectedValue.equals(value)) {
                defaultIndex = i;
            }
        }
        new SingleChoiceDialog(activity, activity.getString(R.string.apply_type), applyTypes, defaultIndex,
                new SingleChoiceDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, String value) {
                        applyTypeView.setValueText(value);
                    }
                }).show();
    }

    /**
     * Index 0 is the unpaid label and index 1 the paid label. The index stays -1, with nothing
     * preselected, when the view holds neither label. Choosing paid here turns on the required
     * checks at the next commit.
     */
    private void showPayStatePicker() {
        String selectedValue = payStateView.getValueText();
        String[] yesOrNo = new String[]{
                activity.getString(R.string.is_pay_false),
                activity.getString(R.string.is_pay_true)};
        int index = -1;
        if (selectedValue.equals(yesOrNo[0])) {
            index = 0;
        } else if (selectedValue.equals(yesOrNo[1])) {
            index = 1;
        }
        new SingleChoiceDialog(activity, activity.getString(R.string.sign_state), yesOrNo, index,
                new SingleChoiceDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, String value) {
                        payStateView.setValueText(value);
                    }
                }).show();
    }

}
