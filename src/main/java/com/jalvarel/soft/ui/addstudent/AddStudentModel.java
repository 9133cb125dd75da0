/*
 * Empty model contract for the add-student screen, filling the MvpActivity model hook.
 */
package com.jalvarel.soft.ui.addstudent;

import com.jalvarel.soft.base.Model;

public interface AddStudentModel extends Model {

}
