/*
 * Empty model contract for the car screen; it adds nothing to Model.
 */
package com.jalvarel.soft.ui.car;

import com.jalvarel.soft.base.Model;

public interface CarModel extends Model {
}
