/*
 * Shows the details of one school handed over by the caller.
 */
package com.jalvarel.soft.ui.school;

import android.content.Intent;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.entity.School;

/**
 * 所属学校
 */

public class SchoolActivity extends MvpActivity {

    private SchoolViewDelegate viewDelegate;
    private SchoolModel model;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new SchoolViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new SchoolModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        // The caller must put a School parcelable under the "school" extra. It is passed straight
        // to showSchool.
        Intent intent = getIntent();
        School school = intent.getParcelableExtra("school");
        viewDelegate.showSchool(school);
    }
}
