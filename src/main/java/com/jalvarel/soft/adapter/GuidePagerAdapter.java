/*
 * Pages through a list of picture URIs for the guide screen, building a new full-size drawee view
 * for each page and removing it when the pager drops that page. Views are not reused between
 * pages.
 */
package com.jalvarel.soft.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 引导页Adapter: one full-screen picture per page
 */

public class GuidePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Uri> pictures;

    public GuidePagerAdapter(Context context, ArrayList<Uri> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the page key, so identity comparison is
        // enough to match a view to its page.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SimpleDraweeView pictureView = new SimpleDraweeView(context);
        pictureView.setImageURI(pictures.get(position));
        container.addView(pictureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return pictureView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key handed back here is the view made in instantiateItem, so it can be cast and
        // removed directly.
        container.removeView((View) object);
    }
}
