package com.jalvarel.soft.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments (car info tabs, QR code cards); the page position is the
 * index in pages.
 */

public class CarPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> pages;

    public CarPagerAdapter(FragmentManager fm, List<? extends Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
