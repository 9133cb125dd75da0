/*
 * Each of the three setContentView overloads calls the superclass first and then setupBottomSheet,
 * because the superclass call places the content inside the sheet container that setupBottomSheet
 * looks up. The container's BottomSheetBehavior is then set to expanded and given a callback.
 * Calling setContentView again replaces that callback. When the sheet reaches the hidden state,
 * the callback dismisses the dialog and resets the behavior to collapsed.
 */
package com.jalvarel.soft.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;

import com.jalvarel.soft.R;

/**
 * A BottomSheetDialog that opens expanded and dismisses itself once the sheet is swiped hidden.
 */

public class SwipeDismissBottomSheet extends BottomSheetDialog {

    public SwipeDismissBottomSheet(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupBottomSheet();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        setupBottomSheet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupBottomSheet();
    }

    private void setupBottomSheet() {
        // The sheet container is found through the AppCompat delegate, which owns the dialog's
        // window content.
        View ll = getDelegate().findViewById(R.id.design_bottom_sheet);
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(ll);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Resetting to collapsed means a reused dialog does not start in the hidden
                    // state when shown again.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Opens the sheet fully expanded instead of at its peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}
