/*
 * Holds one school record, including contract terms and counts, and carries it between Android
 * components as a Parcel. Fields go out in writeToParcel and come back in the Parcel constructor
 * in the same order, so both lists must be edited together. CREATOR is what Android calls to
 * rebuild an instance.
 */
package com.jalvarel.soft.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学校
 */

public class School implements Parcelable {

    public String deptFatherName;
    public String name;
    public String leader;
    public String leaderIdCard;
    public String phone;
    public int payType;
    /**
     * ensureCost is a double and upperLimitNumber is a long; both sides of the parcel code must
     * use those same widths.
     */
    public double ensureCost;
    public String contractTimeStart;
    public String contractTimeEnd;
    public long upperLimitNumber;
    public String address;
    public String remark;
    public String idCardFrontUrl;
    public String idCardBackUrl;
    public String contractUrl;
    public int teamSchoolCarCount;
    public int teamSchoolStudentCount;
    public String typeName;
    public String payName;

    /**
     * Reads nineteen values in the order writeToParcel writes them; a read of the wrong type, such
     * as readInt for ensureCost, would misalign every later field.
     */
    protected School(Parcel in) {
        deptFatherName = in.readString();
        name = in.readString();
        leader = in.readString();
        leaderIdCard = in.readString();
        phone = in.readString();
        payType = in.readInt();
        ensureCost = in.readDouble();
        contractTimeStart = in.readString();
        contractTimeEnd = in.readString();
        upperLimitNumber = in.readLong();
        address = in.readString();
        remark = in.readString();
        idCardFrontUrl = in.readString();
        idCardBackUrl = in.readString();
        contractUrl = in.readString();
        // The two counts are ints read back to back, so swapping them in only one method would
        // exchange their values silently instead of failing.
        teamSchoolCarCount = in.readInt();
        teamSchoolStudentCount = in.readInt();
        typeName = in.readString();
        payName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deptFatherName);
        dest.writeString(name);
        dest.writeString(leader);
        dest.writeString(leaderIdCard);
        dest.writeString(phone);
        dest.writeInt(payType);
        dest.writeDouble(ensureCost);
        dest.writeString(contractTimeStart);
        dest.writeString(contractTimeEnd);
        dest.writeLong(upperLimitNumber);
        dest.writeString(address);
        dest.writeString(remark);
        dest.writeString(idCardFrontUrl);
        dest.writeString(idCardBackUrl);
        dest.writeString(contractUrl);
        dest.writeInt(teamSchoolCarCount);
        dest.writeInt(teamSchoolStudentCount);
        dest.writeString(typeName);
        dest.writeString(payName);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
