/*
 * Empty model contract for the main screen, adding nothing to Model.
 */
package com.jalvarel.soft.ui.main;

import com.jalvarel.soft.base.Model;

public interface MainModel extends Model {
}
