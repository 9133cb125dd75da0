/*
 * Shows a static statistics explanation screen from the activity_explain layout. The title bar's
 * middle text is set to the explanation string, and its left button closes the screen.
 */
package com.jalvarel.soft.ui.explain;

import android.os.Bundle;
import android.view.View;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.BaseActivity;
import com.jalvarel.soft.view.Title;

public class ExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        Title title = (Title) findViewById(R.id.title);
        title.setMiddleText(R.string.statistics_explain);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
