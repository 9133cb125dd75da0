/*
 * Gives the poster screen's layout to the delegate base and does nothing more once the content is
 * set.
 */
package com.jalvarel.soft.ui.posteredit;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;

/**
 * 海报生成
 */

public class PosterEditViewDelegateImpl extends DefaultViewDelegate implements PosterEditViewDelegate {
    @Override
    public int getLayoutId() {
        return R.layout.activity_poster_edit;
    }

    @Override
    public void onContentSet() {

    }
}
