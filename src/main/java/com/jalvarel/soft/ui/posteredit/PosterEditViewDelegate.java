package com.jalvarel.soft.ui.posteredit;

import com.jalvarel.soft.base.ViewDelegate;

/**
 * 海报生成
 */

public interface PosterEditViewDelegate extends ViewDelegate {
}
