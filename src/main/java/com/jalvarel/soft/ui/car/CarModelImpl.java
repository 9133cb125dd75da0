/*
 * Car model that adds nothing to DefaultModel.
 */
package com.jalvarel.soft.ui.car;

import com.jalvarel.soft.base.DefaultModel;

public class CarModelImpl extends DefaultModel implements CarModel {
}
