/*
 * First step of the add-student flow. The title's left button closes the host activity. The
 * manual-entry row asks the host's view delegate to move to the next step. The scan row launches
 * QRCodeActivity and does not advance the steps.
 */
package com.jalvarel.soft.ui.addstudent.fillinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvarel.soft.R;
import com.jalvarel.soft.ui.addstudent.AddStudentActivity;
import com.jalvarel.soft.ui.addstudent.AddStudentViewDelegate;
import com.jalvarel.soft.ui.qrcode.QRCodeActivity;
import com.jalvarel.soft.view.Title;

/**
 * 选择方式
 */
public class AddStudentChoiceFragment extends Fragment {

    /**
     * Set in onAttach only when the host is AddStudentActivity; when it is null, the manual-entry
     * row does nothing.
     */
    private AddStudentViewDelegate delegate;

    /**
     * Runs before onCreateView, so the delegate is already resolved by the time the click
     * listeners below can fire.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddStudentActivity) {
            delegate = ((AddStudentActivity) context).getViewDelegate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_student_1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Title title = view.findViewById(R.id.title);
        title.setMiddleText(R.string.add_student);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole activity, not just this step, so the add-student flow is
                // abandoned.
                getActivity().finish();
            }
        });

        view.findViewById(R.id.add_student_manual_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // Hands control to the host, which decides what the next step shows.
                    delegate.nextStep();
                }
            }
        });

        view.findViewById(R.id.add_student_scan_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is not told about the scan, so the step sequence is left as it is.
                Intent intent = new Intent(getContext(), QRCodeActivity.class);
                startActivity(intent);
            }
        });
    }
}
