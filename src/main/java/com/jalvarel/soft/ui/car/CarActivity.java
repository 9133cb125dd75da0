/*
 * Shows a car passed in the intent under "car" by handing it to the view delegate, which splits it
 * into tabbed pages. The model adds no behaviour.
 */
package com.jalvarel.soft.ui.car;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Car;

public class CarActivity extends MvpActivity {
  private CarViewDelegate viewDelegate;
  private CarModel model;

  @Override protected ViewDelegate createViewDelegate() {
    viewDelegate = new CarViewDelegateImpl();
    return viewDelegate;
  }

  @Override protected Model createModel() {
    model = new CarModelImpl();
    return model;
  }

  @Override protected void onContentViewSet() {
    // If the extra is missing, car is null and is still passed on to the delegate and its
    // fragments.
    Car car = getIntent().getParcelableExtra("car");
    viewDelegate.showCar(car);
  }
}
