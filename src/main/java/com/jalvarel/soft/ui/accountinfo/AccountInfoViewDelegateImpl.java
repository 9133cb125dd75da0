/*
 * Binds the account information layout: the title bar's left button finishes the activity, and the
 * password row opens PasswordActivity. The exit view and the login name row are kept in fields for
 * the activity to use. onContentSet must run before exitClicks or setLoginName, because both read
 * those fields.
 */
package com.jalvarel.soft.ui.accountinfo;

import android.content.Intent;
import android.view.View;

import io.reactivex.Observable;

import com.jakewharton.rxbinding2.view.RxView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.ui.password.PasswordActivity;
import com.jalvarel.soft.view.InformationView;
import com.jalvarel.soft.view.Title;

public class AccountInfoViewDelegateImpl extends DefaultViewDelegate implements AccountInfoViewDelegate {

    private View exitView;
    private InformationView loginNameView;

    @Override
    public void onContentSet() {
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.account_information);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        exitView = activity.findViewById(R.id.exit_tv);
        loginNameView = (InformationView) activity.findViewById(R.id.login_name_view);
        InformationView passwordView = (InformationView) activity.findViewById(R.id.login_password_view);
        passwordView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View v) {
                activity.startActivity(new Intent(activity, PasswordActivity.class));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    /**
     * Returns a new RxView click stream on each call; the caller owns the subscription and must
     * dispose it, as AccountInfoActivity does in onDestroy.
     */
    @Override
    public Observable<Object> exitClicks() {
        return RxView.clicks(exitView);
    }

    @Override
    public void setLoginName(String loginName) {
        loginNameView.setValueText(loginName);
    }

}
