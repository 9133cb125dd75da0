/*
 * View contract for the add-student flow: moving forward and back between steps, receiving
 * activity results, and publishing the student being edited as an Observable.
 */
package com.jalvarel.soft.ui.addstudent;

import android.content.Intent;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Student;

public interface AddStudentViewDelegate extends ViewDelegate {

    void nextStep();

    void previousStep();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    Observable<Student> studentObservable();

}
