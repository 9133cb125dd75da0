/*
 * Extends Student with an audit state and parcels that state after all the inherited fields.
 */
package com.jalvarel.soft.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正式学员
 */

public class OfficialStudent extends Student implements Parcelable {
    public String auditState;   //审核状态

    protected OfficialStudent(Parcel in) {
        // Must run first so the Student fields are consumed before auditState, matching the order
        // in writeToParcel.
        super(in);
        auditState = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(auditState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its own CREATOR makes unparceling yield an OfficialStudent instead of a plain Student.
     */
    public static final Creator<OfficialStudent> CREATOR = new Creator<OfficialStudent>() {
        @Override
        public OfficialStudent createFromParcel(Parcel in) {
            return new OfficialStudent(in);
        }

        @Override
        public OfficialStudent[] newArray(int size) {
            return new OfficialStudent[size];
        }
    };
}
