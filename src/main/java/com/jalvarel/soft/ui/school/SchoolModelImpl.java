package com.jalvarel.soft.ui.school;

import com.jalvarel.soft.base.DefaultModel;

/**
 * 所属学校
 */

public class SchoolModelImpl extends DefaultModel implements SchoolModel {
}
