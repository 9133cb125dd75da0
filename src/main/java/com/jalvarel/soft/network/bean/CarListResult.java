/*
 * Response of getCarList, holding the cars in list beside the shared code and message.
 */
package com.jalvarel.soft.network.bean;

import com.jalvarel.soft.entity.Car;

import java.util.List;

public class CarListResult extends BaseResult {

    public List<Car> list;

    public CarListResult(int code, String message) {
        super(code, message);
    }
}
