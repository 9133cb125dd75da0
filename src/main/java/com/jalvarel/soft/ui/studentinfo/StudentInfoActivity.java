/*
 * Screen for editing a student record. onContentViewSet shows the Student passed in the intent. It
 * then turns each Student the view delegate emits into a submit request through the model. A
 * successful reply posts UPDATE_STUDENT_SUCCESS on RxBus and closes the screen. Permission and
 * activity results are passed on to the delegate, and onDestroy disposes the submit subscription.
 */
package com.jalvarel.soft.ui.studentinfo;

import android.content.Intent;
import android.support.annotation.NonNull;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.BaseResult;

import retrofit2.adapter.rxjava2.Result;

/**
 * 修改学员资料
 */
public class StudentInfoActivity extends MvpActivity {

    /**
     * Set by createViewDelegate and createModel; onContentViewSet dereferences both, so those
     * factory methods must run first.
     */
    private StudentInfoViewDelegate viewDelegate;
    private StudentInfoModel model;
    private Disposable subscription;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new StudentInfoViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new StudentInfoModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        // The extra key "student" must match the sender. Without the extra nothing is shown and no
        // subscription is made, so edits are never submitted.
        Student student = getIntent().getParcelableExtra("student");
        if (student != null) {
            viewDelegate.showStudent(student);

            // flatMap starts a request for every emitted Student and does not cancel earlier ones,
            // so two quick submits send two requests.
            subscription = viewDelegate.studentChanges().flatMap(new Function<Student, ObservableSource<Result<BaseResult>>>() {
                @Override
                public ObservableSource<Result<BaseResult>> apply(Student student) throws Exception {
                    return model.submitStudent(student);
                }
            }).subscribe(new HttpResultConsumer<BaseResult>(this) {
                @Override
                protected void onSuccess(BaseResult result) {
                    // Posted before finish so that other subscribers hear of the update even
                    // though this screen closes.
                    RxBus.getInstance().post(EventType.UPDATE_STUDENT_SUCCESS);
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        viewDelegate.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewDelegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late reply from posting or calling finish after the activity is
        // destroyed. subscription stays null when no student was passed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
