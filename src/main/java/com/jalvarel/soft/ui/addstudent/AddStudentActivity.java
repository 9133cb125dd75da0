/*
 * Hosts the multi-step add-student flow and hands navigation to its view delegate. The back key
 * steps back one page instead of closing the screen directly. Activity results are forwarded so
 * the delegate can run ID card recognition on returned photos.
 */
package com.jalvarel.soft.ui.addstudent;

import android.content.Intent;
import android.view.KeyEvent;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.ViewDelegate;

public class AddStudentActivity extends MvpActivity {

    private AddStudentViewDelegate viewDelegate;
    private AddStudentModel model;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new AddStudentViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new AddStudentModelImpl();
        return model;
    }

    public AddStudentViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true; previousStep itself finishes the activity once
        // the back stack is empty.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            viewDelegate.previousStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
