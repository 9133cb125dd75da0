package com.jalvarel.soft.ui.carlist;

import c.a.ab;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.CarListResult;

import f.a.a.e_2;

public interface CarListModel extends Model {

    /**
     * Returns a new request for the car list each time it is called.
     */
    ab<e_2<CarListResult>> fetchCars();
}
