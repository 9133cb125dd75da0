/*
 * Sets up the school-list screen from the activity's layout: a title bar whose left button closes
 * the activity, and a RecyclerView backed by a SchoolAdapter. Tapping a school opens
 * SchoolActivity with that school as the "school" extra. It also wraps the SwipeRefreshLayout so
 * the activity can observe refreshes and stop the indicator.
 */
package com.jalvarel.soft.ui.schoollist;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.Observable;

import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.SchoolAdapter;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.School;
import com.jalvarel.soft.ui.school.SchoolActivity;
import com.jalvarel.soft.util.RefreshObservable;
import com.jalvarel.soft.view.Title;

import java.util.List;

public class SchoolListViewDelegateImpl extends DefaultViewDelegate implements SchoolListViewDelegate {


    private SchoolAdapter adapter;
    private SwipeRefreshLayout refreshLayout;


    @Override
    public void onContentSet() {
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.school_settings);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new SchoolAdapter(activity.getLayoutInflater());
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(new SchoolAdapter.SchoolClickListener() {
            @Override
            public void onSchoolClick(School school) {
                Intent intent = new Intent(activity, SchoolActivity.class);
                intent.putExtra("school", school);
                activity.startActivity(intent);
            }
        });

        // Assigned last in onContentSet; refreshObservable and stopRefresh both depend on this
        // field, so neither may be called before onContentSet.
        refreshLayout = (SwipeRefreshLayout)  activity.findViewById(R.id.refresh_layout);
    }

    @Override
    public void showSchools(List<School> schools) {
        adapter.setItems(schools);
    }

    @Override
    public Observable<Object> refreshObservable() {
        // A new RefreshObservable is built on every call, so callers should subscribe to one
        // instance rather than calling this repeatedly.
        return new RefreshObservable(refreshLayout);
    }

    @Override
    public void stopRefresh() {
        // Only hides the indicator; the list contents are unchanged.
        refreshLayout.setRefreshing(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_school_list;
    }
}
