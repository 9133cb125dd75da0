/*
 * Shows the business cards fetched for the stored token as swipeable pages. Once the content view
 * is set, it subscribes to the model's enrollment list request. The success handler copies the
 * response-level image host onto every card and passes the list to the view delegate. Activity
 * results go on to the UMeng share API. On destroy, the share API is released and the request
 * subscription is disposed.
 */
package com.jalvarel.soft.ui.qrcode;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;

/**
 * 名片
 */

public class QRCodeActivity extends MvpActivity {

    private QRCodeViewDelegate viewDelegate;
    private QRCodeModel model;

    private io.reactivex.disposables.Disposable subscription;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new QRCodeViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new QRCodeModelImpl();
        return model;
    }

    @Override
    protected void onContentViewSet() {
        subscription = model.getEnrollInfoList().subscribe(new HttpResultConsumer<EnrollInfoListResult>(this) {
            @Override
            protected void onSuccess(EnrollInfoListResult result) {
                // The loop checks the list for null on every pass. A response with no list skips
                // the loop, and showCards then receives null, which it ignores.
                for (int i = 0; result.list != null && i < result.list.size(); i++) {
                    result.list.get(i).scanPhotoIp = result.scanPhotoIp;
                }
                viewDelegate.showCards(result.list);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // subscription stays null unless onContentViewSet ran, hence the null check.
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (null != subscription) subscription.dispose();
    }
}
