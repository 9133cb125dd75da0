/*
 * Holds one course entry from a coach business card and makes it parcelable, both alone and inside
 * BusinessCard's classList, where this CREATOR rebuilds each element.
 */
package com.jalvarel.soft.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 教练名片中课程信息实体类
 */

public class Lesson implements Parcelable {
    public long id; //课程编号
    public long enrollId;
    public String courseName;   //课程名称
    public String licenseType;  //准驾车型
    public double coursePrice;  //课程价格
    public String courseIntroduce;  //课程介绍

    /**
     * The public no-argument constructor lets callers build a Lesson and fill its public fields
     * directly, unlike the Parcel-only constructor below.
     */
    public Lesson() {
    }

    protected Lesson(Parcel in) {
        id = in.readLong();
        enrollId = in.readLong();
        courseName = in.readString();
        licenseType = in.readString();
        // coursePrice is read as a double to match writeDouble; any other width would shift
        // courseIntroduce.
        coursePrice = in.readDouble();
        courseIntroduce = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(enrollId);
        dest.writeString(courseName);
        dest.writeString(licenseType);
        dest.writeDouble(coursePrice);
        dest.writeString(courseIntroduce);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel in) {
            return new Lesson(in);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
