/*
 * Lists official students over a ViewPager with four tabs (all, verifying, passed and not passed)
 * and swipe-to-refresh. loadStudents() fetches the whole list with the stored token, and
 * showStudents() splits it by audit state into four page lists whose order matches the tab order.
 * Two listeners keep the tabs and the pager in step, and tabsReady stops tab taps from moving the
 * pager before its first adapter is set. needsReload marks a fetch to repeat after a failure or an
 * off-screen reload(), and refreshRequested decides whether the current tab is kept or reset to
 * the first.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.StudentPagerAdapter;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.OfficialStudent;
import com.jalvarel.soft.entity.TabEntity;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.StudentSignListResult;
import com.jalvarel.soft.util.AppConfigStore;

import java.util.ArrayList;
import java.util.List;

public class OfficialStudentFragment extends Fragment {

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Only the latest request is held, and loadStudents() disposes the previous one before
     * replacing it.
     */
    private io.reactivex.disposables.Disposable studentSubscription;
    /**
     * Set by reload() and by failed loads; while it is true, onHiddenChanged() fetches again when
     * the fragment is shown.
     */
    private boolean needsReload;
    /**
     * True only after a swipe refresh, so showStudents() keeps the tab the user is on; a non-empty
     * showStudents() clears it at the end.
     */
    private boolean refreshRequested;
    private boolean tabsReady;

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_official_student, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reset for each new view, since the new pager has no adapter until the first list
        // arrives.
        tabsReady = false;
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupTabs();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The spinner is shown for the first load, and every callback below hides it.
        refreshLayout.setRefreshing(true);
        loadStudents();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshRequested = true;
                loadStudents();
            }
        });
    }

    private void loadStudents() {
        needsReload = false;
        AppConfigStore configStore = new AppConfigStore();
        String token = configStore.getToken();
        // An earlier request still running is disposed, so only the latest one reports back.
        if (studentSubscription != null) {
            studentSubscription.dispose();
        }
        studentSubscription = AppApplication.getInstance().getService(TeamApiService.class)
                .getStudentSignList(token, new android.support.v4.util.ArrayMap())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultConsumer<StudentSignListResult>(getActivity()) {
                    @Override
                    protected void onSuccess(StudentSignListResult response) {
                        // A null list only stops the spinner, and the pages stay as they were.
                        refreshLayout.setRefreshing(false);
                        if (response.list != null) {
                            showStudents(response.list);
                        }
                    }

                    @Override
                    protected void handleNetworkError() {
                        super.handleNetworkError();
                        refreshLayout.setRefreshing(false);
                        needsReload = true;
                    }

                    @Override
                    protected void handleError(int errCode, String msg) {
                        super.handleError(errCode, msg);
                        refreshLayout.setRefreshing(false);
                        needsReload = true;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (studentSubscription != null && !studentSubscription.isDisposed()) {
            studentSubscription.dispose();
        }
    }

    private void showStudents(List<OfficialStudent> students) {
        // An empty list hides the pager and leaves tabsReady and refreshRequested untouched.
        if (students.isEmpty()) {
            viewPager.setVisibility(View.INVISIBLE);
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        List<OfficialStudent> verifyingList = new ArrayList<>();
        List<OfficialStudent> passList = new ArrayList<>();
        List<OfficialStudent> notPassList = new ArrayList<>();
        int size = students.size();
        for (int i = 0; i < size; i++) {
            OfficialStudent student = students.get(i);
            // An auditState of "2" goes to passed and "3" to not passed; any other value, null
            // included, counts as verifying. Example: states "2", "1", "3" and null give pages of
            // sizes all=4, verifying=2, pass=1, not pass=1.
            if ("2".equals(student.auditState)) {
                passList.add(student);
            } else if ("3".equals(student.auditState)) {
                notPassList.add(student);
            } else {
                verifyingList.add(student);
            }
        }
        List<List<OfficialStudent>> pageList = new ArrayList<>();
        // Page 0 is the unsplit list, so each student appears on it and on exactly one other page.
        pageList.add(students);
        pageList.add(verifyingList);
        pageList.add(passList);
        pageList.add(notPassList);
        StudentPagerAdapter adapter = new StudentPagerAdapter<>(getContext(), pageList);
        viewPager.setAdapter(adapter);
        // A new adapter starts at page 0. After a swipe refresh the pager is moved back to the
        // selected tab; otherwise the tab strip is reset to 0 to match the pager.
        if (refreshRequested) {
            viewPager.setCurrentItem(tabLayout.getCurrentTab());
        } else {
            tabLayout.setCurrentTab(0);
        }
        tabsReady = true;
        refreshRequested = false;
    }

    private void setupTabs() {
        // Keeps up to two pages on each side of the current one, so from page 1 or 2 all four
        // pages stay alive.
        viewPager.setOffscreenPageLimit(2);
        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
        // The tab order must match the page order that showStudents() builds.
        tabEntities.add(new TabEntity(getString(R.string.all), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.verifying), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.pass), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.not_pass), 0, 0));
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Before the first adapter is set, the pager has no pages to move to.
                if (tabsReady) {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the tab strip so both show the same index.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The flag is set first, so if isVisible() is false the load waits for onHiddenChanged().
     */
    public void reload() {
        needsReload = true;
        // A reload started in code shows the first tab when its results arrive.
        refreshRequested = false;
        if (isVisible()) {
            loadStudents();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (needsReload) {
                refreshRequested = false;
                loadStudents();
            }
        }
    }

}
