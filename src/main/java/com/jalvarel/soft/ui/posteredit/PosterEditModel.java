package com.jalvarel.soft.ui.posteredit;

import com.jalvarel.soft.base.Model;

/**
 * 海报生成
 */

public interface PosterEditModel extends Model {
}
