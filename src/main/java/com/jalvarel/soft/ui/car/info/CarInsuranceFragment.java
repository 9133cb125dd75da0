/*
 * Shows a car's two insurance policies, the compulsory traffic one and the business one. Each
 * policy gets company, buy time and expiry rows plus an optional policy picture. The Car comes
 * from the arguments written by newInstance and is read in onViewCreated once the layout exists.
 * Pictures are handed to SimpleDraweeView, which fetches and draws the image from the parsed URI
 * by itself, so this method returns before any image appears.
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
import com.jalvarel.soft.view.InformationView;

public class CarInsuranceFragment extends Fragment {

    public CarInsuranceFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the Car under "car", the same key onViewCreated reads; the two keys must stay equal.
     */
    public static CarInsuranceFragment newInstance(Car car) {
        CarInsuranceFragment fragment = new CarInsuranceFragment();
        Bundle args = new Bundle();
        args.putParcelable("car", car);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_insurance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // With no arguments every row and picture slot keeps its layout default.
        if (arguments == null) return;
        Car car = arguments.getParcelable("car");

        // compulsory insurance
        InformationView compulsoryInsuranceCompany = (InformationView) view.findViewById(R.id.traffic_insurance_company);
        compulsoryInsuranceCompany.setValueText(car.trafficInsuranceCompanyName);

        InformationView compulsoryBuyTime = (InformationView) view.findViewById(R.id.traffic_insurance_buy_time);
        compulsoryBuyTime.setValueText(car.trafficInsuranceBuyTime);

        InformationView compulsoryExpireTime = (InformationView) view.findViewById(R.id.traffic_insurance_expire);
        compulsoryExpireTime.setValueText(car.trafficInsuranceExpireTime);

        // Only a non-null picture string is parsed; with null, sdv_1 keeps whatever the layout
        // gives it.
        if (car.trafficInsurancePic != null) {
            SimpleDraweeView compulsoryInsurance = (SimpleDraweeView) view.findViewById(R.id.sdv_1);
            compulsoryInsurance.setImageURI(Uri.parse(car.trafficInsurancePic));
        }

        // business insurance
        InformationView businessInsuranceCompany = (InformationView) view.findViewById(R.id.business_insurance_company);
        businessInsuranceCompany.setValueText(car.businessInsuranceCompanyName);

        InformationView businessBuyTime = (InformationView) view.findViewById(R.id.business_insurance_buy_time);
        businessBuyTime.setValueText(car.businessInsuranceBuyTime);

        InformationView businessExpireTime = (InformationView) view.findViewById(R.id.business_insurance_expire);
        businessExpireTime.setValueText(car.businessInsuranceExpireTime);

        // The business picture goes into sdv_4, the slot fragment_car_insurance has for it, under
        // the same null rule as the compulsory picture.
        if (car.businessInsurancePic != null) {
            SimpleDraweeView businessInsurance = (SimpleDraweeView) view.findViewById(R.id.sdv_4);
            businessInsurance.setImageURI(Uri.parse(car.businessInsurancePic));
        }
    }
}
