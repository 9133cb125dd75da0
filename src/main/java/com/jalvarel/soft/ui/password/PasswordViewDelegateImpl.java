/*
 * Turns clicks on the commit view into arrays holding the old, new and repeated passwords, read
 * from the three fields and trimmed. It drops any array that fails validation and shows a toast
 * naming the first failed check. onContentSet must run first, because it looks up the views that
 * submitClicks reads.
 */
package com.jalvarel.soft.ui.password;

import android.view.View;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.jakewharton.rxbinding2.view.RxView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.util.ToastUtils;
import com.jalvarel.soft.view.Title;

public class PasswordViewDelegateImpl extends DefaultViewDelegate implements PasswordViewDelegate {

    private View commitView;
    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private EditText repeatPasswordEt;

    @Override
    public void onContentSet() {
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.update_password);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        commitView = activity.findViewById(R.id.commit_tv);
        oldPasswordEt = (EditText) activity.findViewById(R.id.old_password_et);
        newPasswordEt = (EditText) activity.findViewById(R.id.new_password_et);
        repeatPasswordEt = (EditText) activity.findViewById(R.id.repeat_password_et);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    public Observable<String[]> submitClicks() {
        return RxView.clicks(commitView)
                .map(new Function<Object, String[]>() {
                    @Override
                    public String[] apply(Object ignored) throws Exception {
                        // The order old, new, repeat is what PasswordModelImpl indexes by.
                        // Trimming strips outer spaces, so " abc123 " becomes "abc123".
                        return new String[]{
                                oldPasswordEt.getText().toString().trim(),
                                newPasswordEt.getText().toString().trim(),
                                repeatPasswordEt.getText().toString().trim()
                        };
                    }
                })
                .filter(new Predicate<String[]>() {
                    @Override
                    public boolean test(String[] passwords) throws Exception {
                        // Requires 6 to 20 ASCII letters or digits: "abc12" (5 chars) fails,
                        // "abc123" passes, and "abc_123" fails on the underscore. Checks run in
                        // order, and only the first failure is shown.
                        if (!passwords[0].matches("^[a-zA-Z0-9]{6,20}$")) {
                            ToastUtils.show(activity, R.string.password_hint_1);
                            return false;
                        }
                        if (!passwords[1].matches("^[a-zA-Z0-9]{6,20}$")) {
                            ToastUtils.show(activity, R.string.password_hint_2);
                            return false;
                        }
                        // Compared after trimming, so "abc123 " and "abc123" count as equal.
                        if (!passwords[1].equals(passwords[2])) {
                            ToastUtils.show(activity, R.string.password_repeat_error);
                            return false;
                        }
                        return true;
                    }
                });
    }
}
