package com.jalvarel.soft.base;

import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Screen split into a view delegate and a model. Subclasses create both and keep them in their
 * own typed fields; onContentViewSet runs once both are ready and the layout is set.
 */
public abstract class MvpActivity extends BaseActivity {

    private ProgressDialog loadingDialog;

    protected abstract ViewDelegate createViewDelegate();

    protected abstract Model createModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDelegate viewDelegate = createViewDelegate();
        Model model = createModel();
        // Models read the token and the service here, before anything asks them for data.
        model.onCreate();
        viewDelegate.attachActivity(this);
        setContentView(viewDelegate.getLayoutId());
        // Views are found here, before onContentViewSet builds streams on them.
        viewDelegate.onContentSet();
        // Delegates carry @OnLifecycleEvent methods, e.g. for ON_DESTROY.
        getLifecycle().addObserver(viewDelegate);
        onContentViewSet();
    }

    /**
     * Runs at the end of onCreate, after the delegate's onContentSet. Does nothing by default.
     */
    protected void onContentViewSet() {
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen closed while loading (e.g. by EXIT) must not leave the dialog's window behind.
        hideLoading();
        super.onDestroy();
    }
}
