/*
 * Empty model for the add-student screen; it adds nothing to DefaultModel.
 */
package com.jalvarel.soft.ui.addstudent;

import com.jalvarel.soft.base.DefaultModel;

public class AddStudentModelImpl extends DefaultModel implements AddStudentModel {

}
