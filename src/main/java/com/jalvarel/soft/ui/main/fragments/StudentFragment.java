/*
 * Shows two child student lists, unofficial and official, switched by a segment tab, along with
 * search, add-student and sign actions. Checked students are collected in checkedStudents from
 * RxBus events that carry either a single Student or an ArrayList, and each change is mirrored
 * into the unofficial list. After add or update events, or after a successful sign request, both
 * lists reload and tabIndex records which tab should be shown. syncTab applies that tab, either
 * from onResume or right after signing. All subscriptions go into one CompositeDisposable, which
 * is disposed in onDestroyView.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.ui.addstudent.AddStudentActivity;
import com.jalvarel.soft.ui.search.SearchActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Student tab.
 */

public class StudentFragment extends Fragment {

    private Title title;
    private SegmentTabLayout tabLayout;

    /**
     * Index 0 holds the unofficial list and index 1 the official list; every cast elsewhere
     * depends on this order.
     */
    private ArrayList<android.support.v4.app.Fragment> fragments;
    /**
     * Index of the child that is currently shown.
     */
    private int currentTab;
    /**
     * Tab that syncTab should switch to; it differs from currentTab only when a reload or sign
     * requests a tab change.
     */
    private int tabIndex;

    private CompositeDisposable subscriptions;

    /**
     * The sign button, which is visible only while the unofficial tab (index 0) is shown.
     */
    private View commitView;
    private EditText searchEditText;

    /**
     * Public because UnofficialStudentFragment clears it on pull-to-refresh; contains and remove
     * on it use Student.equals.
     */
    public ArrayList<Student> checkedStudents;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        title = view.findViewById(R.id.title);
        title.setMiddleText(R.string.student);

        fragments = new ArrayList<>();
        fragments.add(new UnofficialStudentFragment());
        fragments.add(new OfficialStudentFragment());
        // Only the first child is attached now; the second is added the first time its tab is
        // selected.
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragments.get(0)).commit();
        currentTab = 0;

        tabLayout = view.findViewById(R.id.tabLayout);
        String[] tabNames = new String[]{getString(R.string.unofficial_student), getString(R.string.official_student)};
        tabLayout.setTabData(tabNames);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Selecting the tab already shown does nothing.
                if (i == currentTab) {
                    return;
                }

                android.support.v4.app.Fragment fragment = fragments.get(i);
                // isAdded decides between show and add, so a child is attached once and is only
                // hidden or shown after that, keeping its state.
                if (fragment.isAdded()) {
                    getChildFragmentManager().beginTransaction().hide(fragments.get(currentTab)).show(fragment).commit();
                } else {
                    getChildFragmentManager().beginTransaction().hide(fragments.get(currentTab)).add(R.id.container, fragment).commit();
                }
                currentTab = i;
                // Kept equal to currentTab so that the next syncTab from onResume does not switch
                // tabs again.
                tabIndex = currentTab;

                // Signing applies only to the unofficial tab; INVISIBLE keeps the button's layout
                // space.
                if (currentTab == 0) {
                    commitView.setVisibility(View.VISIBLE);
                } else {
                    commitView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselect(int i) {

            }
        });

        view.findViewById(R.id.add_student_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddStudentActivity.class));
            }
        });

        searchEditText = view.findViewById(R.id.search_et);
        view.findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces is rejected as empty by
                // startSearch.
                startSearch(searchEditText.getText().toString().trim());
            }
        });

        // Created before any subscription below is added, and disposed in onDestroyView().
        subscriptions = new CompositeDisposable();
        // checked students
        checkedStudents = new ArrayList<>();
        commitView = view.findViewById(R.id.commit_tv);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignConfirm();
            }
        });

        // keep checked students in sync with single student updates.
        Disposable studentSubscription = RxBus.getInstance().toObservable(Student.class).subscribe(new Consumer<Student>() {
            @Override
            public void accept(Student student) throws Exception {
                // A checked student already in the list returns early, which also skips
                // updateStudent; an unchecked one is removed, and nothing happens if it was
                // absent.
                if (student.isChecked) {
                    if (isStudentChecked(student)) {
                        return;
                    }
                    checkedStudents.add(student);
                } else {
                    checkedStudents.remove(student);
                }

                // sync student list in unofficial fragment
                ((UnofficialStudentFragment) fragments.get(0)).updateStudent(student);
            }
        });
        subscriptions.add(studentSubscription);

        // keep checked students in sync with batch student updates.
        Disposable listSubscription = RxBus.getInstance().toObservable(ArrayList.class).subscribe(new Consumer<ArrayList>() {
            @Override
            public void accept(ArrayList list) throws Exception {
                // Non-Student elements are skipped. Each element is swapped for the matching
                // instance from the unofficial list, so checkedStudents holds that list's objects,
                // and elements with no match are ignored. Example: element id 5 checked and
                // already selected → continue, and the adapter is not touched.
                UnofficialStudentFragment fragment = (UnofficialStudentFragment) fragments.get(0);
                for (Object obj : list) {
                    if (obj instanceof Student) {
                        Student student = syncStudent((Student) obj);
                        if (student != null) {
                            if (student.isChecked) {
                                if (isStudentChecked(student)) {
                                    continue;
                                }
                                checkedStudents.add(student);
                                // sync student list in unofficial fragment
                                fragment.updateStudent(student);
                            } else {
                                checkedStudents.remove(student);
                                fragment.updateStudent(student);
                            }
                        }
                    }
                }
            }
        });
        subscriptions.add(listSubscription);

        // reload student lists after a student was added or updated.
        Disposable eventSubscription = RxBus.getInstance().toObservable(EventType.class).subscribe(new Consumer<EventType>() {
            @Override
            public void accept(EventType type) throws Exception {
                // The selection is dropped because both lists reload. With tabIndex 0, syncTab
                // (run from onResume()) brings the unofficial tab back.
                if (type == EventType.ADD_STUDENT_SUCCESS || type == EventType.UPDATE_STUDENT_SUCCESS) {
                    checkedStudents.clear();
                    ((UnofficialStudentFragment) fragments.get(0)).refreshIfVisible();
                    ((OfficialStudentFragment) fragments.get(1)).reload();
                    tabIndex = 0;
                }
            }
        });
        subscriptions.add(eventSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies any tab change requested while this fragment was not resumed, for example by an
        // ADD_STUDENT_SUCCESS event.
        syncTab();
    }

    /**
     * Performs the same hide/show-or-add child switch as onTabSelect, but driven by tabIndex; it
     * does nothing when tabIndex already equals currentTab.
     */
    private void syncTab() {
        if (tabIndex != currentTab) {
            tabLayout.setCurrentTab(tabIndex);

            android.support.v4.app.Fragment fragment = fragments.get(tabIndex);
            if (fragment.isAdded()) {
                getChildFragmentManager().beginTransaction().hide(fragments.get(currentTab)).show(fragment).commit();
            } else {
                getChildFragmentManager().beginTransaction().hide(fragments.get(currentTab)).add(R.id.container, fragment).commit();
            }
            currentTab = tabIndex;

            if (tabIndex == 0) {
                commitView.setVisibility(View.VISIBLE);
            } else {
                commitView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Consider whether this student has been selected or not.
     */
    private boolean isStudentChecked(Student student) {
        return checkedStudents.contains(student);
    }

    /**
     * Copies the checked state onto the matching student of the unofficial list.
     */
    private Student syncStudent(Student student) {
        // Matches by id and copies isChecked onto the first match. It returns the list's own
        // instance, or null when the list is not loaded yet or no id matches.
        UnofficialStudentFragment fragment = (UnofficialStudentFragment) fragments.get(0);
        List<Student> group = fragment.getStudents();
        if (group != null) {
            for (int i = 0, size = group.size(); i < size; i++) {
                Student item = group.get(i);
                if (item.id == student.id) {
                    item.isChecked = student.isChecked;
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Start search activity.
     */
    private void startSearch(String input) {
        // Empty input shows a toast and starts nothing.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(getContext(), R.string.input_condition);
            return;
        }
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("searchValue", input);
        // Passes the tab that is shown: 0 for unofficial, 1 for official.
        intent.putExtra("type", currentTab);

        if (!checkedStudents.isEmpty()) {
            // Each id is prefixed with a comma and the first character is then deleted. Example:
            // ids 3 and 7 → ",3,7" → "3,7". The list is non-empty here, so there is always a
            // character to delete.
            StringBuilder builder = new StringBuilder();
            for (Student student : checkedStudents) {
                builder.append(",").append(student.id);
            }
            builder.deleteCharAt(0);
            intent.putExtra("checkedIds", builder.toString());
        }
        startActivity(intent);
    }

    /**
     * Signs the checked students.
     */
    private void submitSign() {
        TeamApiService service = AppApplication.getInstance().getService(TeamApiService.class);
        // Ids are sent in the order the students were checked.
        int size = checkedStudents.size();
        String[] ids = new String[size];
        for (int i = 0; i < size; i++) {
            Student student = checkedStudents.get(i);
            ids[i] = String.valueOf(student.id);
        }
        String token = new AppConfigStore().getToken();
        // The request runs on the io scheduler and its result is handled on the main thread.
        Disposable disposable = service.signStudents(token, ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpResultConsumer<BaseResult>(getActivity()) {
            @Override
            protected void onSuccess(BaseResult result) {
                // On success the selection is dropped, both lists reload and the official tab is
                // shown at once through syncTab with tabIndex 1.
                checkedStudents.clear();
                ((UnofficialStudentFragment) fragments.get(0)).refreshIfVisible();
                ((OfficialStudentFragment) fragments.get(1)).reload();
                tabIndex = 1;
                syncTab();
            }
        });
        // Added to subscriptions so the request is disposed together with the view.
        subscriptions.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stays null if onDestroyView() runs without onViewCreated having run.
        if (subscriptions != null) {
            subscriptions.dispose();
        }
    }

    // sign tip
    private void showSignConfirm() {
        int size = checkedStudents.size();
        // With nothing checked, a prompt with no confirm listener is shown instead.
        if (size == 0) {
            new PromptDialog(getActivity(), getString(R.string.pick_student_first), null).show();
            return;
        }

        StringBuilder builder = new StringBuilder();
        // Names are HTML-encoded and each is followed by "、". deleteCharAt drops the single
        // trailing separator before the font tag is closed. Example: A and B → "A、B、" →
        // "A、B</font>".
        builder.append("<br/><br/><font color='#0F73EE'>");
        for (int i = 0; i < size; i++) {
            Student student = checkedStudents.get(i);
            builder.append(TextUtils.htmlEncode(String.valueOf(student.studentName))).append("、");
        }
        builder.deleteCharAt(builder.length() - 1).append("</font>");
        // The format string receives the count and the HTML name list; Html.fromHtml renders the
        // result in the dialog.
        String message = String.format(getString(R.string.confirm_sign_student), size, builder.toString());

        PromptDialog promptDialog = new PromptDialog(getActivity(), Html.fromHtml(message), new PromptDialog.OnPromptConfirmListener() {
            @Override
            public void onConfirm() {
                // The request is sent only after the user confirms.
                submitSign();
            }
        });
        promptDialog.show();
    }
}
