/*
 * View-side contract for the student edit screen. It fills the form from a Student, emits edited
 * Students to submit, and takes forwarded permission and activity results.
 */
package com.jalvarel.soft.ui.studentinfo;

import android.content.Intent;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Student;

public interface StudentInfoViewDelegate extends ViewDelegate {

    void showStudent(Student student);

    Observable<Student> studentChanges();

    void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
