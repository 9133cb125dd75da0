package com.jalvarel.soft.ui.school;

import com.jalvarel.soft.base.Model;

/**
 * 所属学校
 */

public interface SchoolModel extends Model {
}
