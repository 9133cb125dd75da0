/*
 * Shows up to four pictures attached to a car: purchase tax, invoice, other and the car itself.
 * onViewCreated reads the Car that newInstance put in the arguments. It loads each non-null
 * picture string as a URI into its own SimpleDraweeView, sdv_1 to sdv_4 in that order.
 */
package com.jalvarel.soft.ui.car.info;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.Car;

public class CarOtherFragment extends Fragment {

    public CarOtherFragment() {
        // Required empty public constructor
    }

    public static CarOtherFragment newInstance(Car car) {
        CarOtherFragment fragment = new CarOtherFragment();
        Bundle args = new Bundle();
        args.putParcelable("car", car);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates fragment_car_other without attaching it; the fragment manager attaches the
        // returned view.
        return inflater.inflate(R.layout.fragment_car_other, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // With no arguments no picture is loaded.
        if (arguments == null) return;
        Car car = arguments.getParcelable("car");

        // The four checks are independent: a null string skips only its own slot, so any subset of
        // the pictures may appear.
        if (car.purchaseTaxPic != null) {
            SimpleDraweeView purchaseTaxPic = (SimpleDraweeView) view.findViewById(R.id.sdv_1);
            purchaseTaxPic.setImageURI(Uri.parse(car.purchaseTaxPic));
        }

        if (car.invoicePic != null) {
            SimpleDraweeView invoicePic = (SimpleDraweeView) view.findViewById(R.id.sdv_2);
            invoicePic.setImageURI(Uri.parse(car.invoicePic));
        }

        if (car.otherPic != null) {
            SimpleDraweeView otherPic = (SimpleDraweeView) view.findViewById(R.id.sdv_3);
            otherPic.setImageURI(Uri.parse(car.otherPic));
        }

        if (car.carPic != null) {
            SimpleDraweeView carPic = (SimpleDraweeView) view.findViewById(R.id.sdv_4);
            carPic.setImageURI(Uri.parse(car.carPic));
        }
    }
}
