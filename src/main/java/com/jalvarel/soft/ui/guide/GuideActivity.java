/*
 * Runs a full-screen, three-page image guide and then sends the user onward. A ViewPager pages
 * through three drawable URIs via GuidePagerAdapter. A page listener shows the enter button only
 * on the last page, or when a swipe toward it is almost done. Tapping enter checks the stored
 * token to choose login or main, then closes the guide.
 */
package com.jalvarel.soft.ui.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.GuidePagerAdapter;
import com.jalvarel.soft.base.BaseActivity;
import com.jalvarel.soft.ui.login.LoginActivity;
import com.jalvarel.soft.ui.main.MainActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ImageLoader2;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    private View enterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps all three pages built whichever page is current, so no page is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        ArrayList<Uri> pictures = new ArrayList<>();
        pictures.add(ImageLoader2.resourceUri(R.drawable.guide_1));
        pictures.add(ImageLoader2.resourceUri(R.drawable.guide_2));
        pictures.add(ImageLoader2.resourceUri(R.drawable.guide_3));
        viewPager.setAdapter(new GuidePagerAdapter(this, pictures));
        enterButton = findViewById(R.id.enter_tv);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigStore store = new AppConfigStore();
                if (store.getToken() == null) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pictures, so this number must change if
                // pictures are added or removed.
                if (position == 2) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging from page 1 toward page 2 the offset runs from 0 to 1. Above
                // 0.95, for example 0.97, the button appears just before page 2 settles. Dragging
                // back from page 2 reports position 1, which hides it again.
                if (position == 1) {
                    if (positionOffset > 0.95f) {
                        enterButton.setVisibility(View.VISIBLE);
                    } else {
                        enterButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
