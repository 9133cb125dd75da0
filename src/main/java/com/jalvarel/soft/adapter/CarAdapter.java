/*
 * Lists teaching cars, one row per car with plate number, car name and school name, and passes a
 * tapped row's car to the registered OnCarClickListener. BaseListAdapter keeps the items and
 * drives createViewHolder and bindItem, and rows are inflated from item_car.
 */
package com.jalvarel.soft.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.Car;

import java.util.List;

/**
 * 教学车列表Adapter
 */

public class CarAdapter extends BaseListAdapter<Car, CarAdapter.CarViewHolder> {

    /**
     * Checked when a row is tapped, so it may be set or replaced at any time; null means taps do
     * nothing.
     */
    private OnCarClickListener carClickListener;

    public CarAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * The cars are copied into the adapter's own list; null just empties it.
     */
    public void setCars(List<Car> cars) {
        setItems(cars);
    }

    @Override
    protected CarViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_car, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    protected void bindItem(final Car car, CarViewHolder holder, int position) {
        // Every field is set on each bind, since a reused row still holds the previous car's text.
        holder.plateNumber.setText(car.plateNumber);
        holder.carName.setText(car.carName);
        holder.schoolName.setText(car.schoolName);
        // Replaced on each bind so the captured car always matches what the row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carClickListener != null)
                    carClickListener.onCarClick(car);
            }
        });
    }

    /**
     * Finds the three text views once when the row is created, so rebinding only sets text.
     */
    static class CarViewHolder extends RecyclerView.ViewHolder {
        TextView plateNumber, carName, schoolName;
        public CarViewHolder(View itemView) {
            super(itemView);
            plateNumber = (TextView) itemView.findViewById(R.id.plate_number_tv);
            carName = (TextView) itemView.findViewById(R.id.car_name_tv);
            schoolName = (TextView) itemView.findViewById(R.id.school_name_tv);
        }
    }

    public void setOnCarClickListener(OnCarClickListener listener) {
        this.carClickListener = listener;
    }

    public interface OnCarClickListener {
        void onCarClick(Car car);
    }
}
