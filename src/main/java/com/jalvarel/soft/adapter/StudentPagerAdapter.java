/*
 * Supplies ViewPager pages where each page is a RecyclerView listing one group of students, built
 * on demand in instantiateItem with its own StudentAdapter. Adapters of live pages are kept in a
 * SparseArray keyed by position, added on instantiate and removed on destroy, so refreshStudent
 * only reaches pages that currently exist. getItemPosition always returns POSITION_NONE, so the
 * notifyDataSetChanged in addGroups makes the pager discard and rebuild all its pages. Row clicks
 * open StudentInfoActivity with the student as an extra, and dial clicks open the phone dialer.
 */
package com.jalvarel.soft.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.ui.studentinfo.StudentInfoActivity;

import java.util.List;

public class StudentPagerAdapter<T extends Student> extends PagerAdapter {

    private Context context;
    /**
     * Stays null until groups are passed to the constructor or to addGroups; getCount reports 0
     * meanwhile.
     */
    private List<List<T>> groups;
    private SparseArray<StudentAdapter> adapters = new SparseArray<>();
    Handler handler = new Handler();

    public StudentPagerAdapter(Context context) {
        this.context = context;
    }

    public StudentPagerAdapter(Context context, List<List<T>> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void addGroups(List<List<T>> groups) {
        if (this.groups == null) {
            this.groups = groups;
        } else {
            // Appends to the list given earlier, so the caller's original list is changed in
            // place.
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    public List<List<T>> getGroups() {
        return groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the RecyclerView that instantiateItem added, so the identity
        // check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView rv = new RecyclerView(context);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        StudentAdapter adapter = new StudentAdapter(LayoutInflater.from(context));
        rv.setAdapter(adapter);
        // setItems copies the group into the adapter's own list, so later changes to the group are
        // not seen, but both lists hold the same Student objects, which is what lets
        // refreshStudent match them by reference.
        adapter.setItems(groups.get(position));
        adapter.setActionListener(new StudentAdapter.StudentActionListener() {
            @Override
            public void onStudentClick(Student student) {
                Intent intent = new Intent(context, StudentInfoActivity.class);
                intent.putExtra("student", student);
                context.startActivity(intent);
            }

            @Override
            public void onDialClick(Student student) {
                try {
                    // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in;
                    // any exception from the launch, such as no app handling it, is printed and
                    // the click is dropped.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.studentPhone));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Keyed by pager position; a page rebuilt at the same position replaces the earlier
        // adapter in the map.
        adapters.put(position, adapter);
        container.addView(rv);
        return rv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the adapter here keeps refreshStudent from posting updates to lists whose views
        // are gone.
        adapters.remove(position);
        container.removeView((View) object);
    }

    /**
     * Redraws the student, matched by identity, on every live page. The redraw is posted to the
     * looper of the thread that built this adapter, so it runs after the caller returns.
     */
    public void refreshStudent(Student student){
        // Reads the size once; the loop only reads the map, so the count stays valid during it.
        int count = adapters.size();
        for(int i=0; i<count; i++) {
            StudentAdapter adapter = adapters.valueAt(i);
            if(adapter != null)
                handler.post(new StudentUpdateTask(adapter, student));
        }
    }

    /**
     * Holds the adapter and student until the handler's looper runs it, after refreshStudent has
     * returned.
     */
    static class StudentUpdateTask implements Runnable {
        private StudentAdapter adapter;
        private Student student;
        StudentUpdateTask(StudentAdapter adapter, Student student) {
            this.adapter = adapter;
            this.student = student;
        }
        @Override
        public void run() {
            // updateItem matches by identity, so a page whose list holds a different instance of
            // the same student is not redrawn.
            adapter.updateItem(student);
        }
    }
}
