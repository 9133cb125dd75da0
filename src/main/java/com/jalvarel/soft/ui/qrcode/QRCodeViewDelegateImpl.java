/*
 * Shows business cards as fragment pages in a ViewPager, with left and right arrow views for
 * stepping between them. onContentSet binds the title, the pager and the arrows, so it must run
 * before showCards. showCards builds one QRCodeCardFragment per card, installs the pager adapter
 * and keeps the arrows' visibility in step with the selected page.
 */
package com.jalvarel.soft.ui.qrcode;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.CarPagerAdapter;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.ui.qrcode.card.QRCodeCardFragment;
import com.jalvarel.soft.view.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片
 */

public class QRCodeViewDelegateImpl extends DefaultViewDelegate implements QRCodeViewDelegate{

    private ViewPager viewPager;
    private View indicatorLeft;
    private View indicatorRight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void onContentSet() {
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.app_name);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
        indicatorLeft = activity.findViewById(R.id.indicator_left_iv);
        indicatorRight = activity.findViewById(R.id.indicator_right_iv);
        indicatorLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page with smooth scrolling. The page listener set up in showCards
                // hides this arrow on the first page.
                int i = viewPager.getCurrentItem();
                viewPager.setCurrentItem(--i, true);
            }
        });
        indicatorRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = viewPager.getCurrentItem();
                viewPager.setCurrentItem(++i, true);
            }
        });
    }

    @Override
    public void showCards(List<BusinessCard> cards) {
        // Null or empty input leaves the pager without an adapter and the arrows as they were.
        if (cards == null || cards.size() == 0) {
            return;
        }
        List<QRCodeCardFragment> fragments = new ArrayList<>();
        for(BusinessCard card : cards) {
            fragments.add(QRCodeCardFragment.newInstance(card));
        }
        viewPager.setAdapter(new CarPagerAdapter(((FragmentActivity)activity).getSupportFragmentManager(), fragments));
        final int count = cards.size();
        // The right arrow is made visible up front only when there is a second page. With one card
        // it keeps whatever visibility the layout gave it.
        if (count > 1) {
            indicatorRight.setVisibility(View.VISIBLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With count 3, position 0 hides the left arrow and shows the right one, position
                // 1 shows both, and position 2 shows the left and hides the right. With count 1,
                // position 0 hides both.
                if (position == 0) {
                    indicatorLeft.setVisibility(View.INVISIBLE);
                } else {
                    indicatorLeft.setVisibility(View.VISIBLE);
                }
                if (position == count - 1) {
                    indicatorRight.setVisibility(View.INVISIBLE);
                } else {
                    indicatorRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
