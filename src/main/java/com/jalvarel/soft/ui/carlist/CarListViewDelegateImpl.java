/*
 * Builds the car list screen's views from the activity layout: a title bar whose left button
 * closes the activity, a vertical RecyclerView backed by CarAdapter, and a SwipeRefreshLayout.
 * Tapping a car opens CarActivity with that Car in the intent. Refresh events and list updates
 * pass through the CarListViewDelegate methods.
 */
package com.jalvarel.soft.ui.carlist;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.Observable;

import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.CarAdapter;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.Car;
import com.jalvarel.soft.ui.car.CarActivity;
import com.jalvarel.soft.util.RefreshObservable;
import com.jalvarel.soft.view.Title;

import java.util.List;

public class CarListViewDelegateImpl extends DefaultViewDelegate implements CarListViewDelegate {

    private CarAdapter carAdapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_list;
    }

    @Override
    public void onContentSet() {
        // init title bar
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.car_settings);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // init recycler view
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        carAdapter = new CarAdapter(activity.getLayoutInflater());
        recyclerView.setAdapter(carAdapter);
        carAdapter.setOnCarClickListener(new CarAdapter.OnCarClickListener() {
            @Override
            public void onCarClick(Car car) {
                // 跳转至车辆详情页
                Intent intent = new Intent(activity, CarActivity.class);
                // The Car goes in as a Parcelable extra under "car" for CarActivity to read.
                intent.putExtra("car", car);
                activity.startActivity(intent);

            }
        });
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
    }

    @Override
    public void showCars(List<Car> cars) {
        carAdapter.setCars(cars);
    }

    @Override
    public Observable<Object> bindRefresh() {
        // Each call builds a new RefreshObservable around the same layout.
        return new RefreshObservable(refreshLayout);
    }

    @Override
    public void stopRefreshing() {
        // Called from the activity's success and error handlers, so the spinner stops after each
        // fetch.
        refreshLayout.setRefreshing(false);
    }
}
