/*
 * Loads the student list from the service and shows it in a three-page ViewPager (all, unpaid,
 * paid), with a CommonTabLayout kept in step with the pages. The parent StudentFragment drives it.
 * refreshIfVisible reloads at once or sets needsReload, which is honoured when the fragment is
 * unhidden. updateStudent pushes check changes into the adapter, and getStudents exposes the full
 * list. Pull-to-refresh clears the parent's selection and reloads while keeping the selected page.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.StudentPagerAdapter;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.entity.TabEntity;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.StudentListResult;
import com.jalvarel.soft.util.AppConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 未报名学员.
 */

public class UnofficialStudentFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * False until an adapter with data is set; tab clicks made before that are ignored.
     */
    private boolean pagerReady;

    private StudentPagerAdapter<Student> pagerAdapter;

    /**
     * True means the next onHiddenChanged(false) reloads. It is set after a failed load or by refreshIfVisible,
     * and cleared when a load starts.
     */
    private boolean needsReload;
    private Disposable disposable;

    /**
     * When true, the next showStudents keeps the selected page; otherwise it resets to the first
     * tab. It is cleared after each successful showStudents.
     */
    private boolean restoreTab;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unofficial_student, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reset because a recreated view has no adapter with data yet.
        pagerReady = false;
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        setupTabs();

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Shows the spinner for the first load; every callback stops it.
        refreshLayout.setRefreshing(true);
        loadStudents();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The selection is dropped because the list is rebuilt from the server.
                android.support.v4.app.Fragment parent = getParentFragment();
                if (parent != null && parent instanceof StudentFragment) {
                    ((StudentFragment) parent).checkedStudents.clear();
                }
                restoreTab = true;
                loadStudents();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes a pending request so that its callbacks do not touch views that are gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void loadStudents() {
        // Cleared when a load starts; either error callback sets it again so the next unhide
        // retries.
        needsReload = false;
        final String token = new AppConfigStore().getToken();
        TeamApiService service = AppApplication.getInstance().getService(TeamApiService.class);
        // An earlier request still running is disposed, so only the latest one reports back.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = service.getStudentList(token, new android.support.v4.util.ArrayMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultConsumer<StudentListResult>(getActivity()) {
                    @Override
                    protected void onSuccess(StudentListResult result) {
                        refreshLayout.setRefreshing(false);

                        // A result without list or rows shows nothing new, and needsReload stays
                        // false.
                        if (result.list != null && result.list.rows != null) {
                            showStudents(result.list.rows);
                        }
                    }

                    @Override
                    protected void handleNetworkError() {
                        super.handleNetworkError();
                        refreshLayout.setRefreshing(false);
                        needsReload = true;
                    }

                    @Override
                    protected void handleError(int code, String desc) {
                        super.handleError(code, desc);
                        refreshLayout.setRefreshing(false);
                        needsReload = true;
                    }
                });
    }

    private void showStudents(List<Student> students) {
        // An empty list only hides the pager; the adapter, pagerReady and restoreTab are left
        // unchanged.
        if (students.isEmpty()) {
            viewPager.setVisibility(View.INVISIBLE);
            return;
        }

        viewPager.setVisibility(View.VISIBLE);

        List<Student> unpaidStudents = new ArrayList<>();
        List<Student> paidStudents = new ArrayList<>();

        Student student;
        for (int i = 0, size = students.size(); i < size; i++) {
            student = students.get(i);
            // isPay == 2 marks a paid student
            if (2 == student.isPay) {
                paidStudents.add(student);
            } else {
                unpaidStudents.add(student);
            }
        }
        // Group order matches the tab order (0 all, 1 unpaid, 2 paid); getStudents relies on index
        // 0 being the full list.
        List<List<Student>> groups = new ArrayList<>();
        groups.add(students);
        groups.add(unpaidStudents);
        groups.add(paidStudents);

        // Every load builds a new adapter from the new groups.
        pagerAdapter = new StudentPagerAdapter(getContext(), groups);
        viewPager.setAdapter(pagerAdapter);

        // A refresh returns the pager to the tab that was selected; any other load shows the first
        // tab.
        if (restoreTab) {
            viewPager.setCurrentItem(tabLayout.getCurrentTab());
        } else {
            tabLayout.setCurrentTab(0);
        }
        pagerReady = true;
        restoreTab = false;
    }

    private void setupTabs() {
        // A limit of 2 keeps all three pages alive.
        viewPager.setOffscreenPageLimit(2);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.all), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.is_pay_false), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.is_pay_true), 0, 0));
        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                if (pagerReady) {
                    viewPager.setCurrentItem(i);
                }
            }

            @Override
            public void onTabReselect(int i) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator in step when the user swipes between pages.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refresh students list when it's visible. Usually called from parent fragment.
     */
    public void refreshIfVisible() {
        // Set first so that, when isVisible() is false, the reload waits for the next onHiddenChanged(false).
        needsReload = true;
        // Reloads requested by the parent always return to the first tab.
        restoreTab = false;
        if (isVisible()) {
            loadStudents();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads only when the fragment becomes visible and a reload is pending.
        if (!hidden && needsReload) {
            restoreTab = false;
            loadStudents();
        }
    }

    /**
     * Sync student list when selected student has modified. Usually called from parent fragment.
     */
    public void updateStudent(Student student) {
        // Before the first successful load there is no adapter, and the update is dropped.
        if (pagerAdapter != null) {
            pagerAdapter.refreshStudent(student);
        }
    }

    /**
     * @return the full student list, or null before it was loaded.
     */
    public List<Student> getStudents() {
        if (pagerAdapter == null) return null;
        // Group 0 is the full list.
        return pagerAdapter.getGroups().get(0);
    }
}
