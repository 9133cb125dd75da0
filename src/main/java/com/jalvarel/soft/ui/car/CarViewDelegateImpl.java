/*
 * Shows one car across four pages in a ViewPager paired with a CommonTabLayout. onContentSet finds
 * both views, so showCar must come after it. The page list and tab list are built in the same
 * order, and two listeners keep the selected tab and page in step both ways.
 */
package com.jalvarel.soft.ui.car;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.CarPagerAdapter;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.Car;
import com.jalvarel.soft.entity.TabEntity;
import com.jalvarel.soft.ui.car.info.CarBaseInfoFragment;
import com.jalvarel.soft.ui.car.info.CarInsuranceFragment;
import com.jalvarel.soft.ui.car.info.CarOtherFragment;
import com.jalvarel.soft.ui.car.info.CarRegisterFragment;
import com.jalvarel.soft.view.Title;

import java.util.ArrayList;

public class CarViewDelegateImpl extends DefaultViewDelegate implements CarViewDelegate {
  private ViewPager viewPager;
  private CommonTabLayout tabLayout;

  @Override public int getLayoutId() {
    return R.layout.activity_car;
  }

  @Override public void onContentSet() {
    Title title = (Title) activity.findViewById(R.id.title);
    title.setMiddleText(R.string.car_information);
    title.setLeftButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        activity.finish();
      }
    });

    viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
    tabLayout = (CommonTabLayout) activity.findViewById(R.id.tabLayout);
  }

  @Override public void showCar(Car car) {
    // The page order must match the tab titles below: 0 base info, 1 register, 2 insurance, 3
    // other. A tab index is used directly as a page index.
    ArrayList fragments = new ArrayList<>();
    fragments.add(CarBaseInfoFragment.newInstance(car));
    fragments.add(CarRegisterFragment.newInstance(car));
    fragments.add(CarInsuranceFragment.newInstance(car));
    fragments.add(CarOtherFragment.newInstance(car));
    // The cast requires the hosting activity to be a FragmentActivity.
    viewPager.setAdapter(new CarPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(), fragments));

    ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    tabEntities.add(new TabEntity(activity.getString(R.string.car_info_base), 0, 0));
    tabEntities.add(new TabEntity(activity.getString(R.string.car_info_register), 0, 0));
    tabEntities.add(new TabEntity(activity.getString(R.string.car_info_insurance), 0, 0));
    tabEntities.add(new TabEntity(activity.getString(R.string.car_info_other), 0, 0));
    tabLayout.setTabData(tabEntities);
    tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      // Selecting tab 2, for example, shows page 2, the insurance page.
      @Override public void onTabSelect(int position) {
        viewPager.setCurrentItem(position);
      }

      // Tapping the tab that is already selected does nothing.
      @Override public void onTabReselect(int position) {

      }
    });

    // addOnPageChangeListener adds to the existing listeners rather than replacing them, so each
    // call to showCar registers one more page listener.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Swiping to a page selects the tab at the same index, which keeps the tab bar in step with
      // swipes.
      @Override public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }
}
