/*
 * View side of the car list screen: renders cars, exposes pull-to-refresh as events, and stops the
 * refresh animation.
 */
package com.jalvarel.soft.ui.carlist;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.Car;

import java.util.List;

public interface CarListViewDelegate extends ViewDelegate {

    void showCars(List<Car> cars);

    /**
     * 绑定刷新的动作
     *
     * @return 一个用于动作发生的事件序列
     */
    Observable<Object> bindRefresh();

    /**
     * 停止刷新动画
     */
    void stopRefreshing();
}
