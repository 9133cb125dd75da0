/*
 * Shows a list of students in a dialog; tapping a student opens its detail screen and the call
 * action opens the phone dialer. newInstance stores the list as a parcelable argument under
 * "results", and onViewCreated reads it back, hides the placeholder and fills a RecyclerView
 * through StudentAdapter.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.StudentAdapter;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.ui.studentinfo.StudentInfoActivity;

import java.util.ArrayList;

public class SearchResultDialog extends DialogFragment {

    public static SearchResultDialog newInstance(ArrayList<? extends Student> students) {
        SearchResultDialog dialog = new SearchResultDialog();
        // A null or empty list leaves the dialog without arguments, so onViewCreated returns early
        // and the placeholder stays as the layout set it.
        if (students == null || students.size() == 0) {
            return dialog;
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("results", students);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        ArrayList<? extends Student> students = args.getParcelableArrayList("results");
        if (students == null) {
            return;
        }
        View placeHolder = view.findViewById(R.id.place_holder);
        placeHolder.setVisibility(View.INVISIBLE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Item changes are declared not to resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        StudentAdapter adapter = new StudentAdapter(getLayoutInflater());
        adapter.setActionListener(new StudentAdapter.StudentActionListener() {
            @Override
            public void onStudentClick(Student student) {
                Intent intent = new Intent(getContext(), StudentInfoActivity.class);
                // The whole Student is passed as the "student" extra for StudentInfoActivity.
                intent.putExtra("student", student);
                startActivity(intent);
            }

            @Override
            public void onDialClick(Student student) {
                try {
                    // ACTION_DIAL only fills in the number in the dialer and needs no call
                    // permission. Any exception, such as having no app to handle the intent, is
                    // printed and the dialog stays open.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                            student.studentPhone));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setItems(students);
    }

}
