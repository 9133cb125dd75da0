package com.jalvarel.soft.ui.posteredit;

import com.jalvarel.soft.base.DefaultModel;

/**
 * 海报生成
 */

public class PosterEditModelImpl extends DefaultModel implements PosterEditModel {
}
