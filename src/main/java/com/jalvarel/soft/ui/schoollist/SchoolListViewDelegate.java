/*
 * View contract for the school list: display schools, expose refresh events and end refreshing.
 */
package com.jalvarel.soft.ui.schoollist;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.School;

import java.util.List;

public interface SchoolListViewDelegate extends ViewDelegate {
    void showSchools(List<School> schools);


    /**
     * 下拉刷新事件
     */
    Observable<Object> refreshObservable();

    /**
     * 停止刷新
     */
    void stopRefresh();
}
