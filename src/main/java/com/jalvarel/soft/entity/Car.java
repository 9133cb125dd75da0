/*
 * Holds one teaching car's identity, rating and insurance records and carries them across Android
 * component boundaries as a Parcel. Serialization is purely positional: the Parcel constructor
 * reads twenty-nine values in the order writeToParcel writes them, so adding, removing or
 * reordering a field means changing both methods together. CREATOR is the hook Android calls to
 * rebuild instances and arrays.
 */
package com.jalvarel.soft.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 教学车的实体类
 */

public class Car implements Parcelable {

    public String carNumber;
    public String user;
    public String userPhoneNumber;
    public String carName;
    public String vin;
    public String plateNumber;
    public String remark;
    public String engineNumber;
    public String buyTime;
    public String registerTime;
    /**
     * isRating and ratingLevel are the only int fields; every other field is a String and travels
     * through writeString, which also accepts null.
     */
    public int isRating;
    public int ratingLevel;
    public String ratingTime;
    public String ratingExpireTime;
    public String ratingNextCheckTime;
    public String ratingLevelPic;
    public String trafficInsuranceCompanyName;
    public String trafficInsuranceBuyTime;
    public String trafficInsuranceExpireTime;
    public String trafficInsurancePic;
    public String businessInsuranceCompanyName;
    public String businessInsuranceBuyTime;
    public String businessInsuranceExpireTime;
    public String businessInsurancePic;
    public String carPic;
    public String purchaseTaxPic;
    public String invoicePic;
    public String otherPic;
    public String schoolName;

    /**
     * The only constructor; reads must mirror writeToParcel type for type, because reading an int
     * where a String was written misaligns every field after it.
     */
    protected Car(Parcel in) {
        carNumber = in.readString();
        user = in.readString();
        userPhoneNumber = in.readString();
        carName = in.readString();
        vin = in.readString();
        plateNumber = in.readString();
        remark = in.readString();
        engineNumber = in.readString();
        buyTime = in.readString();
        registerTime = in.readString();
        // The two ints sit between registerTime and ratingTime; writeToParcel must keep them at
        // that same position.
        isRating = in.readInt();
        ratingLevel = in.readInt();
        ratingTime = in.readString();
        ratingExpireTime = in.readString();
        ratingNextCheckTime = in.readString();
        ratingLevelPic = in.readString();
        trafficInsuranceCompanyName = in.readString();
        trafficInsuranceBuyTime = in.readString();
        trafficInsuranceExpireTime = in.readString();
        trafficInsurancePic = in.readString();
        businessInsuranceCompanyName = in.readString();
        businessInsuranceBuyTime = in.readString();
        businessInsuranceExpireTime = in.readString();
        businessInsurancePic = in.readString();
        carPic = in.readString();
        purchaseTaxPic = in.readString();
        invoicePic = in.readString();
        otherPic = in.readString();
        schoolName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the layout that the Parcel constructor replays, starting with
        // carNumber and ending with schoolName.
        dest.writeString(carNumber);
        dest.writeString(user);
        dest.writeString(userPhoneNumber);
        dest.writeString(carName);
        dest.writeString(vin);
        dest.writeString(plateNumber);
        dest.writeString(remark);
        dest.writeString(engineNumber);
        dest.writeString(buyTime);
        dest.writeString(registerTime);
        dest.writeInt(isRating);
        dest.writeInt(ratingLevel);
        dest.writeString(ratingTime);
        dest.writeString(ratingExpireTime);
        dest.writeString(ratingNextCheckTime);
        dest.writeString(ratingLevelPic);
        dest.writeString(trafficInsuranceCompanyName);
        dest.writeString(trafficInsuranceBuyTime);
        dest.writeString(trafficInsuranceExpireTime);
        dest.writeString(trafficInsurancePic);
        dest.writeString(businessInsuranceCompanyName);
        dest.writeString(businessInsuranceBuyTime);
        dest.writeString(businessInsuranceExpireTime);
        dest.writeString(businessInsurancePic);
        dest.writeString(carPic);
        dest.writeString(purchaseTaxPic);
        dest.writeString(invoicePic);
        dest.writeString(otherPic);
        dest.writeString(schoolName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparceling, so it must keep the name
     * CREATOR.
     */
    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            // Returns an array of null slots for the caller to fill.
            return new Car[size];
        }
    };
}
