/*
 * View contract for the car screen: one call renders a car.
 */
package com.jalvarel.soft.ui.car;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Car;

public interface CarViewDelegate extends ViewDelegate {
  void showCar(Car car);
}
