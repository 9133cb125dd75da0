/*
 * Contract for the list screen's data source: one call that returns the car list request as a
 * stream.
 */
package com.jalvarel.soft.ui.carlist;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.CarListResult;

import retrofit2.adapter.rxjava2.Result;

public interface CarListModel extends Model {

    Observable<Result<CarListResult>> fetchCars();
}
