/*
 * Builds the main screen's bottom tabs and switches between three fragments in one container. The
 * first fragment is placed at startup. The others are added the first time their tab is chosen and
 * afterwards only hidden or shown, so each keeps its state. currentIndex tracks the visible
 * fragment for the next switch.
 */
package com.jalvarel.soft.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.TabEntity;
import com.jalvarel.soft.ui.main.fragments.HomeFragment;
import com.jalvarel.soft.ui.main.fragments.MeFragment;
import com.jalvarel.soft.ui.main.fragments.StudentFragment;

import java.util.ArrayList;

public class MainViewDelegateImpl extends DefaultViewDelegate implements MainViewDelegate {

    private CommonTabLayout tabLayout;
    private ArrayList<Fragment> fragments;
    /**
     * Starts at 0, matching the fragment placed in onContentSet.
     */
    private int currentIndex;

    @Override
    public void onContentSet() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new StudentFragment());
        fragments.add(new MeFragment());
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragments.get(0))
                .commit();
        tabLayout = (CommonTabLayout) activity.findViewById(R.id.tabLayout);
        // Tab order must match the fragments list, since the selected position indexes both.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(activity.getString(R.string.home), R.drawable.tab_home_down,
                R.drawable.tab_home_nor));
        tabEntities.add(new TabEntity(activity.getString(R.string.student), R.drawable.tab_student_down,
                R.drawable.tab_student_nor));
        tabEntities.add(new TabEntity(activity.getString(R.string.me), R.drawable.tab_me_down,
                R.drawable.tab_me_nor));
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting the visible tab would hide and show the same fragment, so it is
                // ignored.
                if(position == currentIndex) return;
                Fragment fragment = fragments.get(position);
                // For example, from tab 0, choosing 2 hides fragment 0 and adds fragment 2.
                // Choosing 0 later finds it already added and just shows it while hiding 2.
                if(fragment.isAdded()) {
                    ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction()
                            .hide(fragments.get(currentIndex)).show(fragment)
                            .commit();
                }else{
                    ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction()
                            .hide(fragments.get(currentIndex)).add(R.id.container, fragment)
                            .commit();
                }
                // Updated after the commit call so the next selection hides the fragment just
                // shown.
                currentIndex = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
