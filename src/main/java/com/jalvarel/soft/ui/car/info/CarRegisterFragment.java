/*
 * Shows a car's rating record. The constructor fills a lookup from numeric rating level to display
 * label, and newInstance stores the Car in the arguments. onViewCreated then picks one of two
 * contents from car.isRating. The rated branch fills the time, next check, level and expiry rows
 * and the level picture. The other branch answers no and hides the picture slot.
 */
package com.jalvarel.soft.ui.car.info;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.Car;
import com.jalvarel.soft.view.InformationView;

public class CarRegisterFragment extends Fragment {

    /**
     * Holds keys 1, 2 and 3 only; SparseArray.get returns null for any other key, so such a level
     * reaches the level row as null.
     */
    SparseArray<String> levelNames = new SparseArray<>();

    public CarRegisterFragment() {
        // Filled in the constructor, so a fragment the system re-creates through this constructor
        // has the labels too.
        levelNames.put(1, "一级");
        levelNames.put(2, "二级");
        levelNames.put(3, "三级");
    }

    public static CarRegisterFragment newInstance(Car car) {
        CarRegisterFragment fragment = new CarRegisterFragment();
        Bundle args = new Bundle();
        args.putParcelable("car", car);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        Car car = arguments.getParcelable("car");

        InformationView isRating = (InformationView) view.findViewById(R.id.is_rating);

        // Only 0 takes the rated branch; any other value, such as 1, takes the unrated one.
        if (car.isRating == 0) {// 已经评级
            isRating.setValueText(getString(R.string.yes));
            if (car.ratingLevelPic != null) {
                SimpleDraweeView sdvRatingLevel = (SimpleDraweeView) view.findViewById(R.id.sdv_1);
                sdvRatingLevel.setImageURI(Uri.parse(car.ratingLevelPic));
            }

            InformationView ratingTime = (InformationView) view.findViewById(R.id.rating_time);
            ratingTime.setValueText(car.ratingTime);

            InformationView ratingNextCheckTime = (InformationView) view.findViewById(R.id.rating_next_check_time);
            ratingNextCheckTime.setValueText(car.ratingNextCheckTime);

            InformationView ratingLevel = (InformationView) view.findViewById(R.id.rating_level);
            // Example: ratingLevel 2 shows the label stored under key 2.
            ratingLevel.setValueText(levelNames.get(car.ratingLevel));

            InformationView ratingExpireTime = (InformationView) view.findViewById(R.id.rating_expire);
            ratingExpireTime.setValueText(car.ratingExpireTime);

        } else {// 未评级
            isRating.setValueText(getString(R.string.no));
            View sdvRatingLevel = view.findViewById(R.id.sdv_1);
            // GONE rather than INVISIBLE, so the empty picture slot takes no space.
            sdvRatingLevel.setVisibility(View.GONE);
        }

    }
}
