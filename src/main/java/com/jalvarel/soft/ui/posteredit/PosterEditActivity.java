/*
 * Hooks the poster screen into the shared MVP activity base. Its two factory methods build the
 * view delegate and the model, and keep typed references to them in fields.
 */
package com.jalvarel.soft.ui.posteredit;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.base.MvpActivity;

/**
 * 海报生成
 */

public class PosterEditActivity extends MvpActivity {

    private PosterEditViewDelegate viewDelegate;
    private PosterEditModel model;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new PosterEditViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new PosterEditModelImpl();
        return model;
    }
}
