/*
 * Runs the last step of the add-student flow. It shows a Student delivered by the host activity's
 * view delegate and lets the user edit the phone, licence type, price, school, application type,
 * recommender, remark and payment state, then sends the result to the server. Each emission of the
 * delegate's student observable goes to fillForm, which keeps the Student and turns its stored
 * codes into labels through DictManager. Tapping next runs validateInput, which writes the edited
 * values back into that same Student, and then submitStudent posts it. On success an event goes
 * out on RxBus and a dialog appears whose dismissal moves the delegate on; every subscription
 * shares one CompositeDisposable that lives from onViewCreated to onDestroyView.
 */
package com.jalvarel.soft.ui.addstudent.fillinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.ui.addstudent.AddStudentActivity;
import com.jalvarel.soft.ui.addstudent.AddStudentViewDelegate;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.view.InformationView;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.PromptDialog;
import com.jalvarel.soft.view.dialog.SingleChoiceDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FillInformationFragment extends Fragment {
    private InformationView phoneNumberView;
    private InformationView carTypeView;
    private InformationView signUpPriceView;
    private InformationView schoolNameView;
    private InformationView applyTypeView;
    private InformationView recommenderView;
    private InformationView remarkView;
    private InformationView payStateView;

    /**
     * Set only by fillForm. validateInput changes this same object in place and submitStudent
     * reads it, so the form cannot be submitted until a Student has arrived.
     */
    private Student student;
    /**
     * Stays null when the host is not AddStudentActivity. In that case back does nothing, no
     * Student is ever received and next never submits.
     */
    private AddStudentViewDelegate delegate;
    /**
     * Holds the student subscription, the submit request and the success timer, so onDestroyView
     * cancels all of them at once.
     */
    private CompositeDisposable disposables;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddStudentActivity) {
            delegate = ((AddStudentActivity) context).getViewDelegate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_student_4, container, false);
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
                // Without a delivered Student there is nothing to fill in or submit.
                if (student != null && validateInput()) {
                    submitStudent();
                }
            }
        });

        // The phone field accepts digits only and at most 11 characters, which matches the length
        // the pattern in validateInput requires.
        phoneNumberView = view.findViewById(R.id.phone_number_tv);
        phoneNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneNumberView.setMaxLenth(11);
        carTypeView = view.findViewById(R.id.car_type_tv);
        signUpPriceView = view.findViewById(R.id.sign_up_price_tv);
        // The price field also allows a decimal point, because validateInput reads it with
        // Double.parseDouble.
        signUpPriceView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        signUpPriceView.setMaxLenth(10);
        schoolNameView = view.findViewById(R.id.school_name_tv);
        applyTypeView = view.findViewById(R.id.apply_type_tv);
        recommenderView = view.findViewById(R.id.recommender_tv);
        recommenderView.setMaxLenth(10);
        remarkView = view.findViewById(R.id.remark_tv);
        remarkView.setMaxLenth(20);
        payStateView = view.findViewById(R.id.pay_state_tv);


        // The licence type, school, application type and payment fields are chosen from
        // single-choice dialogs instead of being typed.
        carTypeView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showCarTypeDialog();
            }
        });
        schoolNameView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showSchoolDialog();
            }
        });
        applyTypeView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showApplyTypeDialog();
            }
        });

        payStateView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                showPayStateDialog();
            }
        });


        // A fresh composite is created for each view, because adding to a composite already
        // disposed in onDestroyView would dispose the new subscription at once.
        disposables = new CompositeDisposable();
        if (delegate != null) {
            // Each emission refills every mapped field and replaces the kept Student.
            Disposable subscription = delegate.studentObservable().subscribe(new Consumer<Student>() {
                @Override
                public void accept(Student student) throws Exception {
                    fillForm(student);
                }
            });
            disposables.add(subscription);
        }
    }

    /**
     * Offers the two payment labels and only sets the field's text; validateInput later turns that
     * text into isPay.
     */
    private void showPayStateDialog() {
        String selectedText = payStateView.getValueText();
        String[] items = new String[]{getString(R.string.is_pay_false), getString(R.string.is_pay_true)};
        // -1 leaves nothing preselected when the text matches neither label, for example while it
        // is still empty before fillForm.
        int checkedItem = -1;
        if (selectedText.equals(items[0])) {
            checkedItem = 0;
        } else if (selectedText.equals(items[1])) {
            checkedItem = 1;
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity(), getString(R.string.sign_state), items, checkedItem, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                payStateView.setValueText(value);
            }
        });
        dialog.show();
    }

    /**
     * 申请类型
     */
    private void showApplyTypeDialog() {
        // The dictionary maps stored codes to display labels, and only the labels are listed. An
        // empty dictionary means no dialog opens at all.
        SimpleArrayMap<String, String> applyTypeMap = DictManager.getDict("school_student_apply_type");
        int size = applyTypeMap.size();
        if (size == 0) {
            return;
        }

        String selectedText = applyTypeView.getValueText();
        int checkedItem = -1;
        String[] items = new String[size];
        // Items follow the map's index order. If two entries share a label, the later one ends up
        // checked.
        for (int i = 0; i < size; i++) {
            String s = applyTypeMap.valueAt(i);
            items[i] = s;
            if (selectedText.equals(s)) {
                checkedItem = i;
            }
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity(), getString(R.string.apply_type), items, checkedItem, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                applyTypeView.setValueText(value);
            }
        });
        dialog.show();
    }

    private void showSchoolDialog() {
        // School names go into the field as text, and validateInput maps the chosen name back to
        // an id with getSchoolId.
        List<LoginResult.School> schoolList = DictManager.getSchoolList();
        int size = schoolList.size();
        if (size == 0) {
            return;
        }
        String selectedText = schoolNameView.getValueText();
        int checkedItem = -1;
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            LoginResult.School school = schoolList.get(i);
            String name = school.schoolName;
            items[i] = name;
            if (selectedText.equals(name)) {
                checkedItem = i;
            }
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity(), getString(R.string.choose_school), items, checkedItem, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                schoolNameView.setValueText(value);
            }
        });
        dialog.show();
    }

    private void showCarTypeDialog() {
        // Works the same way as the application type dialog, over the licence type dictionary.
        SimpleArrayMap<String, String> carTypeMap = DictManager.getDict("school_student_license_type");
        int size = carTypeMap.size();
        if (size == 0) {
            return;
        }

        String selectedText = carTypeView.getValueText();
        int checkedItem = -1;
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            String s = carTypeMap.valueAt(i);
            items[i] = s;
            if (selectedText.equals(s)) {
                checkedItem = i;
            }
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity(), getString(R.string.car_type), items, checkedItem, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                carTypeView.setValueText(value);
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here cancels any pending submit or success timer, so a response that arrives
        // after the view is gone shows no dialog and does not advance the flow.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Displays the Student's stored codes as labels. validateInput reverses each mapping with
     * getDictValue and getSchoolId.
     */
    private void fillForm(Student student) {
        this.student = student;
        phoneNumberView.setValueText(student.studentPhone);
        carTypeView.setValueText(DictManager.getDictLabel("school_student_license_type", student.carType));
        schoolNameView.setValueText(DictManager.getSchoolName(student.teamCode));
        applyTypeView.setValueText(DictManager.getDictLabel("school_student_apply_type", student.applicationType));
        recommenderView.setValueText(student.recommender);
        remarkView.setValueText(student.remark);

        //是否缴费
        int stringRes = student.isPay == 2 ? R.string.is_pay_true : R.string.is_pay_false;
        payStateView.setValueText(getString(stringRes));
    }

    /**
     * Only the phone check can fail, and it shows a prompt and returns false before anything is
     * written, so a rejected attempt leaves the Student unchanged. Otherwise every field is copied
     * into the Student and the method returns true.
     */
    private boolean validateInput() {
        //手机号码
        String trim = phoneNumberView.getValueText();
        if (trim.length() == 0) {
            new PromptDialog(getActivity(), getString(R.string.hint_phone_number), null).show();
            return false;
        } else {
            // The number must be exactly 11 digits starting with 1. For example, 1 followed by 3
            // and nine more digits passes, while a 10-digit value fails.
            String pattern = "^1[3|4|5|6|7|8]\\d{9}$";
            if (!trim.matches(pattern)) {
                new PromptDialog(getActivity(), getString(R.string.login_name_error_msg), null).show();
                return false;
            } else {
                student.studentPhone = trim;
            }
        }

        student.carType = DictManager.getDictValue("school_student_license_type", carTypeView.getValueText());

        // Empty or non-numeric text throws NumberFormatException, which is caught here, so
        // signupPrice keeps whatever value it had before.
        try {
            student.signupPrice = Double.parseDouble(signUpPriceView.getValueText());
        } catch (Exception e) {
            e.printStackTrace();
        }

        student.teamCode = DictManager.getSchoolId(schoolNameView.getValueText());

        student.applicationType = DictManager.getDictValue("school_student_apply_type", applyTypeView.getValueText());
        student.recommender = recommenderView.getValueText();
        student.remark = remarkView.getValueText();


        //是否缴费
        if (payStateView.getValueText().equals(getString(R.string.is_pay_true))) {
            student.isPay = 2;
        } else {
            student.isPay = 1;
        }

        return true;
    }

    /**
     * Sends the Student as a flat string map, so numeric fields are turned into text with
     * String.valueOf.
     */
    private void submitStudent() {
        String token = new AppConfigStore().getToken();
        TeamApiService apiService = AppApplication.getInstance().getService(TeamApiService.class);
        ArrayMap<String, String> requestBody = new ArrayMap<>();
        requestBody.put("teamCode", String.valueOf(student.teamCode));
        requestBody.put("studentName", student.studentName);
        requestBody.put("sex", student.sex);
        requestBody.put("nation", student.nation);
        requestBody.put("studentPhone", student.studentPhone);
        // idType and whichProduce are fixed values sent for every student, whatever the Student
        // holds.
        requestBody.put("idType", "1");
        requestBody.put("idcard", student.idcard);
        requestBody.put("signupPrice", String.valueOf(student.signupPrice));
        requestBody.put("enterType", student.enterType);
        requestBody.put("applicationType", student.applicationType);
        requestBody.put("carType", student.carType);
        requestBody.put("recommender", student.recommender);
        requestBody.put("birthday", student.birthday);
        requestBody.put("idcardAddress", student.idcardAddress);
        requestBody.put("idcardStartDate", String.valueOf(student.idcardStartDate));
        requestBody.put("idcardEndDate", student.idcardEndDate);
        requestBody.put("whichProduce", "2");
        requestBody.put("isPay", String.valueOf(student.isPay));
        requestBody.put("remark", student.remark);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onSuccess can touch views and open dialogs.
        Disposable disposable = apiService.addStudent(token, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultConsumer<BaseResult>(getActivity()) {
                    @Override
                    protected void onSuccess(BaseResult result) {
                        // The event is posted before the dialog, so subscribers hear about the new
                        // student even if the user never dismisses it.
                        RxBus.getInstance().post(EventType.ADD_STUDENT_SUCCESS);
                        showSuccessDialog();
                    }
                });
        disposables.add(disposable);
    }

    private void showSuccessDialog() {
        final PromptDialog dialog = new PromptDialog(getActivity(), getString(R.string.add_student_success), null);
        // Both a tap and the three-second timer end up dismissing the dialog, and either one moves
        // the flow to the next step.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (delegate != null) {
                    delegate.nextStep();
                }
            }
        });

        dialog.show();
        // 3秒后自动关闭提示框
        Disposable subscription = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dialog.dismiss();
                    }
                });
        // Kept in the fragment's composite, so leaving the view stops the timer before it can
        // dismiss the dialog.
        disposables.add(subscription);
    }

}
