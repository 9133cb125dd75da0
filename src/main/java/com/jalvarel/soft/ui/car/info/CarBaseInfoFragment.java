/*
 * Shows a car's basic record as read-only label rows. newInstance packs the Car into the fragment
 * arguments under the key "car". onViewCreated reads it back once the layout from onCreateView
 * exists and writes one Car field into each InformationView. Because the Car travels in the
 * arguments and not in a field, it is still there when the system re-creates the fragment.
 */
package com.jalvarel.soft.ui.car.info;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.Car;
import com.jalvarel.soft.view.InformationView;

public class CarBaseInfoFragment extends Fragment {

    public CarBaseInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the bare constructor so the Car lands in the arguments; a fragment built
     * directly has no arguments, and onViewCreated then fills no row.
     */
    public static CarBaseInfoFragment newInstance(Car car) {
        CarBaseInfoFragment fragment = new CarBaseInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("car", car);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_car_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // With no arguments the layout keeps its default contents and no row is looked up.
        if (arguments == null) return;
        Car car = arguments.getParcelable("car");

        // show information
        InformationView carNumber = (InformationView) view.findViewById(R.id.car_number);
        // Every row is found by id in the inflated view, so each id used below must exist in
        // fragment_car_base; a missing one makes findViewById return null.
        carNumber.setValueText(car.carNumber);

        InformationView carSchoolName = (InformationView) view.findViewById(R.id.car_school_name);
        carSchoolName.setValueText(car.schoolName);

        InformationView leader = (InformationView) view.findViewById(R.id.leader);
        leader.setValueText(car.user);

        InformationView phone = (InformationView) view.findViewById(R.id.phone);
        phone.setValueText(car.userPhoneNumber);

        InformationView carName = (InformationView) view.findViewById(R.id.car_name);
        carName.setValueText(car.carName);

        InformationView plateNumber = (InformationView) view.findViewById(R.id.plate_number);
        plateNumber.setValueText(car.plateNumber);

        InformationView buyTime = (InformationView) view.findViewById(R.id.buy_time);
        buyTime.setValueText(car.buyTime);

        InformationView registerTime = (InformationView) view.findViewById(R.id.register_time);
        registerTime.setValueText(car.registerTime);

        InformationView vin = (InformationView) view.findViewById(R.id.vin);
        vin.setValueText(car.vin);

        InformationView engine = (InformationView) view.findViewById(R.id.engine);
        engine.setValueText(car.engineNumber);

        InformationView remark = (InformationView) view.findViewById(R.id.remark);
        remark.setValueText(car.remark);


    }
}
