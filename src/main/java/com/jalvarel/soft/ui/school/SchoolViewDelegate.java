/*
 * View contract for filling the school details screen from a School object.
 */
package com.jalvarel.soft.ui.school;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.School;

/**
 * 所属学校
 */

public interface SchoolViewDelegate extends ViewDelegate {

    void showSchool(School school);
}
