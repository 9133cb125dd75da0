/*
 * Drives the add-student wizard as four fragments swapped inside R.id.container, sharing one
 * Student object. currentIndex tracks the visible step. nextStep hides the current fragment and
 * shows or adds the next one, and previousStep pops the back stack. Moving past either end
 * finishes the activity. Photos returned through onActivityResult go to IdCardOcr, whose callbacks
 * copy recognized fields into the Student and re-emit it.
 */
package com.jalvarel.soft.ui.addstudent;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.ui.addstudent.fillinfo.AddStudentChoiceFragment;
import com.jalvarel.soft.ui.addstudent.fillinfo.AddStudentInfoFragment;
import com.jalvarel.soft.ui.addstudent.fillinfo.FillInformationFragment;
import com.jalvarel.soft.ui.addstudent.fillinfo.IdCardInfoFragment;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.FormatUtils;
import com.jalvarel.soft.util.IdCardOcr;
import com.jalvarel.soft.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddStudentViewDelegateImpl extends DefaultViewDelegate implements AddStudentViewDelegate, IdCardOcr
        .IdCardCallback {

    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int currentIndex;
    /**
     * Replays the latest Student to each new subscriber, so a fragment that subscribes late still
     * gets the current values.
     */
    private BehaviorSubject<Student> studentSubject = BehaviorSubject.create();
    private Student student = new Student();

    @Override
    public void onContentSet() {
        fragments = new ArrayList<>();
        fragments.add(new AddStudentChoiceFragment());
        fragments.add(new AddStudentInfoFragment());
        fragments.add(new IdCardInfoFragment());
        fragments.add(new FillInformationFragment());
        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The first step uses replace and is not put on the back stack, so pressing back on it
        // finishes the activity.
        fragmentManager.beginTransaction().replace(R.id.container, fragments.get(0)).commit();
        currentIndex = 0;

        // default value
        student.enterType = "1";
        student.carType = "1";
        student.applicationType = "1";
        student.isPay = 1;
        student.nation = "1";
        List<LoginResult.School> list = DictManager.getSchoolList();
        if(list.size() > 0) {
            student.teamCode = list.get(0).teanSchoolId;
        }
        studentSubject.onNext(student);

        IdCardOcr.noOpWithContext(activity.getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_student;
    }

    @Override
    public void nextStep() {
        int nextIndex = currentIndex + 1;
        // With four fragments, indexes 0 to 3 are valid; calling nextStep on step 3 gives
        // nextIndex 4 and finishes the activity.
        if(nextIndex < fragments.size()) {
            String tag = String.valueOf(nextIndex);
            Fragment nextFragment = fragments.get(nextIndex);
            // A fragment that is already added is only shown again, with no new back stack entry.
            // A fresh fragment is added with its index as tag and recorded on the back stack so
            // that previousStep can pop it.
            if(nextFragment.isAdded()) {
                fragmentManager.beginTransaction().hide(fragments.get(currentIndex)).show(nextFragment).commit();
            } else {
                fragmentManager.beginTransaction().hide(fragments.get(currentIndex))
                        .add(R.id.container, nextFragment, tag)
                        .addToBackStack(tag)
                        .commit();
            }
            currentIndex = nextIndex;
        } else {
            activity.finish();
        }
    }

    @Override
    public void previousStep() {
        // currentIndex goes down only together with popBackStackImmediate(), so it keeps matching the step on screen.
        if(fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            currentIndex--;
        } else {
            activity.finish();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        IdCardOcr.noOp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled activity, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Both sides read the same photo file, so the request code alone decides whether front
            // or back recognition runs.
            File photoFile = IdCardOcr.getPhotoFile(activity);
            // 100: front side of the ID card, 101: back side
            if (requestCode == IdCardOcr.REQUEST_FRONT) {
                IdCardOcr.recognizeIdCard(photoFile, true, activity, this);
            } else if (requestCode == IdCardOcr.REQUEST_BACK) {
                IdCardOcr.recognizeIdCard(photoFile, false, activity, this);
            }
        }
    }

    @Override
    public void onRecognizeFailed() {
        ToastUtils.show(activity, R.string.recognize_id_card_error);
    }

    @Override
    public void onFrontResult(String name, String sex, String nation, String birthday, String address, String idCardNum) {
        student.studentName = name;
        student.sex = DictManager.getDictValue("sys_user_sex", sex);
        // Appends a fixed suffix character to the recognized nation before the dictionary lookup.
        student.nation = DictManager.getDictValue("sys_nation_type", nation + "族");
        // Only an 8-character date is converted. For example, 20000101 becomes 2000-0101 after the
        // insert at index 4, then 2000-01-01 after the insert at 7. The parsed value divided by
        // 1000 is stored as text.
        if(birthday.length() == 8) {
            StringBuilder dateString = new StringBuilder(birthday);
            dateString.insert(4, '-').insert(7, '-');
            student.birthday = String.valueOf(FormatUtils.parseDate(dateString.toString()) / 1000);
        }
        student.idcardAddress = address;
        student.idcard = idCardNum;
        studentSubject.onNext(student);
    }

    @Override
    public void onSignSideResult(String startDate, String endDate, String publishAgent) {
        // Same 8-character check. The start date is stored as a number divided by 1000, while the
        // end date keeps its dashed text form.
        if(startDate.length() == 8) {
            StringBuilder stringBuilder = new StringBuilder(startDate);
            stringBuilder.insert(4, '-').insert(7, '-');
            student.idcardStartDate = FormatUtils.parseDate(stringBuilder.toString()) / 1000;
        }
        if(endDate.length() == 8) {
            StringBuilder stringBuilder = new StringBuilder(endDate);
            stringBuilder.insert(4, '-').insert(7, '-');
            student.idcardEndDate = stringBuilder.toString();
        }
        // enterType becomes 1 when the issuing authority starts with the fixed prefix and 3
        // otherwise, overwriting the default of 1.
        if(publishAgent.startsWith("武汉")) {
            student.enterType = "1";
        } else {
            student.enterType = "3";
        }
        studentSubject.onNext(student);
    }

    @Override
    public Observable<Student> studentObservable() {
        return studentSubject;
    }

}
