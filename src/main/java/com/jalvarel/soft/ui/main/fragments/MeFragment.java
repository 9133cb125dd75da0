/*
 * Shows the profile screen: the size of Fresco's main disk cache with a button that clears it,
 * links to the account info and about screens, and a logout that asks for confirmation first.
 * onStart reads the cache size again each time the fragment starts, while the clear button sets
 * the label to "0K" directly.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalvarel.soft.R;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.ui.about.AboutActivity;
import com.jalvarel.soft.ui.accountinfo.AccountInfoActivity;
import com.jalvarel.soft.ui.login.LoginActivity;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.PromptDialog;

public class MeFragment extends Fragment {

    private Title title;
    /**
     * Set by onStart and by the clear-cache button.
     */
    private TextView cacheSizeText;

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        title = (Title) view.findViewById(R.id.title);
        title.setMiddleText(R.string.me);
        cacheSizeText = (TextView) view.findViewById(R.id.cache_size_tv);
        view.findViewById(R.id.clean_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fresco.getImagePipeline().clearDiskCaches();
                // The label is set to "0K" at once rather than read back from the cache; onStart
                // computes it again the next time it runs.
                cacheSizeText.setText("0K");
                ToastUtils.show(getContext(), R.string.clean_cache_success);
            }
        });
        view.findViewById(R.id.account_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AccountInfoActivity.class));
            }
        });
        view.findViewById(R.id.about_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AboutActivity.class));
            }
        });
        view.findViewById(R.id.exit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only from the dialog's onConfirm callback.
                new PromptDialog(getActivity(), getString(R.string.confirm_account_exit),
                        new PromptDialog.OnPromptConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppConfigStore appConfigStore = new AppConfigStore();
                                // Overwrites the saved token with null and 0.
                                appConfigStore.saveToken(null, 0L);
                                startActivity(new Intent(getContext(), LoginActivity.class));
                                // Finishing the host activity after starting LoginActivity keeps
                                // Back from returning to the logged-in screens.
                                getActivity().finish();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is re-read every time onStart() runs and shown in whole kilobytes, rounded down. For
        // example, 1023 bytes shows "0K" and 5000 bytes shows "4K".
        long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        // Any size below 1024, a negative one included, shows "0K".
        if (size < 1024) {
            cacheSizeText.setText("0K");
        } else {
            cacheSizeText.setText((size / 1024) + "K");
        }
    }
}
