/*
 * Holds one coach business card and moves it between Android components as a Parcel. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order and with the same
 * read and write types, because a Parcel carries no field names. CREATOR is the entry point
 * Android uses to rebuild the object, and the nested classList is written and read through
 * Lesson's own Parcelable methods.
 */
package com.jalvarel.soft.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 教练名片的实体类
 */

public class BusinessCard implements Parcelable {

    public long id;
    public String headImg;
    public String name;
    public int sex;
    public String schoolName;
    public String deptName;
    public String deptAddress;
    public int coachAge;
    public String enrollPhone;
    public String introduce;
    public String url1;
    public String url2;
    public String url3;
    public String url4;
    public String url5;
    public String url6;
    public String url7;
    public String url8;
    public String url9;
    public int isShow;
    public String scanPhotoIp;
    /**
     * May be null; writeTypedList records that, and createTypedArrayList then gives back null
     * instead of an empty list.
     */
    public List<Lesson> classList;

    /**
     * The only constructor; it must consume values in exactly the order writeToParcel emits them,
     * since one misplaced read shifts every later field.
     */
    protected BusinessCard(Parcel in) {
        id = in.readLong();
        headImg = in.readString();
        name = in.readString();
        sex = in.readInt();
        schoolName = in.readString();
        deptName = in.readString();
        deptAddress = in.readString();
        coachAge = in.readInt();
        enrollPhone = in.readString();
        introduce = in.readString();
        url1 = in.readString();
        url2 = in.readString();
        url3 = in.readString();
        url4 = in.readString();
        url5 = in.readString();
        url6 = in.readString();
        url7 = in.readString();
        url8 = in.readString();
        url9 = in.readString();
        isShow = in.readInt();
        scanPhotoIp = in.readString();
        classList = in.createTypedArrayList(Lesson.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(headImg);
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeString(schoolName);
        dest.writeString(deptName);
        dest.writeString(deptAddress);
        dest.writeInt(coachAge);
        dest.writeString(enrollPhone);
        dest.writeString(introduce);
        dest.writeString(url1);
        dest.writeString(url2);
        dest.writeString(url3);
        dest.writeString(url4);
        dest.writeString(url5);
        dest.writeString(url6);
        dest.writeString(url7);
        dest.writeString(url8);
        dest.writeString(url9);
        dest.writeInt(isShow);
        dest.writeString(scanPhotoIp);
        // Writes the list length and then each Lesson, so a two-item list costs one count plus two
        // full Lesson records.
        dest.writeTypedList(classList);
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<BusinessCard> CREATOR = new Creator<BusinessCard>() {
        @Override
        public BusinessCard createFromParcel(Parcel in) {
            return new BusinessCard(in);
        }

        @Override
        public BusinessCard[] newArray(int size) {
            return new BusinessCard[size];
        }
    };
}
