/*
 * Searches students by a query string and shows the matches in a checkable list. The "type" extra
 * picks the endpoint: 0 selects the student list, any other value the sign list. Students whose
 * ids appear in the comma-separated "checkedIds" extra are pre-checked. On destroy, every student
 * whose checked state differs from that initial set is posted on RxBus. Add or update events from
 * RxBus clear the initial selection and rerun the current search. All subscriptions share one
 * CompositeDisposable.
 */
package com.jalvarel.soft.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.StudentAdapter;
import com.jalvarel.soft.base.BaseActivity;
import com.jalvarel.soft.base.EventType;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.StudentListResult;
import com.jalvarel.soft.network.bean.StudentSignListResult;
import com.jalvarel.soft.ui.studentinfo.StudentInfoActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.view.Title;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText searchEditText;
    private StudentAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds the most recent result set, replaced on every search; onDestroy compares only these
     * students against checkedIds.
     */
    private ArrayList<? extends Student> students;
    private CompositeDisposable disposables;
    private int searchType;
    private String searchValue;
    private View placeHolder;
    /**
     * Ids kept as strings and matched with String.valueOf(student.id). This is null when the extra
     * is absent or after an add or update event.
     */
    private List<String> checkedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        searchValue = intent.getStringExtra("searchValue");
        searchType = intent.getIntExtra("type", 0);

        String str = intent.getStringExtra("checkedIds");
        if (str != null) {
            // For example, "3,7,12" becomes ["3","7","12"]. Arrays.asList returns a fixed-size
            // list, which is fine here because the list is only read.
            String[] arr = str.split(",");
            checkedIds = Arrays.asList(arr);
        }


        disposables = new CompositeDisposable();

        initViews();

        // No request is made on open without a search value; the list stays as the layout first
        // shows it.
        if (!TextUtils.isEmpty(searchValue)) {
            search(searchValue);
        }

        // 监听添加（更改）效应人员的事件
        Disposable disposable = RxBus.getInstance()
                .toObservable(EventType.class)
                .subscribe(new Consumer<EventType>() {
                    @Override
                    public void accept(EventType type) throws Exception {
                        if (type == EventType.ADD_STUDENT_SUCCESS || type == EventType.UPDATE_STUDENT_SUCCESS) {
                            // 记录上一次选中的，滞空
                            checkedIds = null;
                            if (!TextUtils.isEmpty(searchValue)) {
                                search(searchValue);
                            }
                        }
                    }
                });
        disposables.add(disposable);
    }

    private void initViews() {
        Title title = (Title) findViewById(R.id.title);
        title.setMiddleText(R.string.search);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEditText = (EditText) findViewById(R.id.search_et);
        if (searchValue != null) {
            searchEditText.setText(searchValue);
            searchEditText.setSelection(searchEditText.length());
        }
        findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.show(SearchActivity.this.getApplicationContext(), R.string.input_condition);
                    return;
                }

                // Repeating the last query does nothing, e.g. typing "Li " after "Li" trims to the
                // same string and returns. Error toasts appear only for empty input.
                if (str.equals(searchValue)) {
                    return;
                }

                searchValue = str;
                search(searchValue);
            }
        });

        placeHolder = findViewById(R.id.place_holder);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new StudentAdapter(getLayoutInflater());
        adapter.setCheckable(true);
        adapter.setActionListener(new StudentAdapter.StudentActionListener() {
            @Override
            public void onStudentClick(Student student) {
                Intent intent = new Intent(getApplicationContext(), StudentInfoActivity.class);
                intent.putExtra("student", student);
                startActivity(intent);
            }

            @Override
            public void onDialClick(Student student) {
                try {
                    // The dial intent only opens the dialer with the number filled in; the catch
                    // keeps a device with no dialer app from crashing the screen.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.studentPhone));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Posts the students whose checked state differs from the initial selection. With
        // checkedIds ["3","7"]: student 3 now unchecked is added, 7 still checked is not, and 9
        // newly checked is added. The post runs before super.onDestroy and before the disposables
        // are cleared.
        if (students != null && students.size() != 0) {
            ArrayList<Student> list = new ArrayList<>();
            for (Student student : students) {
                if (checkedIds != null && checkedIds.contains(String.valueOf(student.id))) {
                    if (!student.isChecked) {
                        list.add(student);
                    }
                } else {
                    if (student.isChecked) {
                        list.add(student);
                    }
                }
            }

            // An empty diff posts nothing, so listeners see an event only when the selection
            // actually changed.
            if (list.size() != 0) {
                RxBus.getInstance().post(list);
            }
        }


        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private void search(String str) {
        android.support.v4.util.ArrayMap<String, String> query = new android.support.v4.util.ArrayMap<>();
        query.put("searchValue", str);

        String token = new AppConfigStore().getToken();
        TeamApiService apiService = AppApplication.getInstance().getService(TeamApiService.class);
        // A missing "type" extra defaults to 0 and takes this student-list branch. Overlapping
        // searches are not cancelled, so whichever response arrives last is what stays on screen.
        if (searchType == 0) {

            Disposable disposable = apiService.getStudentList(token, query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultConsumer<StudentListResult>(this) {
                        @Override
                        protected void onSuccess(StudentListResult result) {
                            // A null list or null rows is treated like an empty result, which
                            // shows the placeholder.
                            if (result.list == null || result.list.rows == null) {
                                showResults(null);
                            } else {
                                showResults(result.list.rows);
                            }
                        }
                    });
            disposables.add(disposable);

        } else {
            // The sign-list response carries its students directly in result.list, with no rows
            // wrapper.
            Disposable disposable = apiService.getStudentSignList(token, query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultConsumer<StudentSignListResult>(this) {
                        @Override
                        protected void onSuccess(StudentSignListResult result) {
                            if (result.list == null) {
                                showResults(null);
                            } else {
                                showResults(result.list);
                            }
                        }
                    });
            disposables.add(disposable);
        }
    }

    /**
     * students is set even for null or empty results, so onDestroy then finds nothing to diff.
     * INVISIBLE keeps each view's space in the layout while the other is shown.
     */
    private void showResults(ArrayList<? extends Student> list) {
        students = list;
        if (list == null || list.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            placeHolder.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.INVISIBLE);
            // The flag is set only to true and never cleared, and it is written onto the result
            // objects themselves before they reach the adapter.
            if (checkedIds != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Student student = list.get(i);
                    if (checkedIds.contains(String.valueOf(student.id))) {
                        student.isChecked = true;
                    }
                }
            }
            adapter.setItems(list);
        }
    }
}
