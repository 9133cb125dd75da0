/*
 * Holds one trainee's details and parcels them for passing between Android components. The Parcel
 * constructor reads back the twenty-one fields that writeToParcel writes, in the same order and
 * with the same types. OfficialStudent extends this layout by calling into these methods and then
 * appending its own field, so changing the order here changes the prefix it depends on.
 */
package com.jalvarel.soft.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学员的实体类
 */

public class Student implements Parcelable {
    public long id;
    public long teamCode;
    public String studentName;
    public String sex;
    public String nation;
    public String studentPhone;
    public String idType;
    public String idcard;
    public double signupPrice;
    public String enterType;
    public String applicationType;
    public String carType;
    public String recommender;
    public String birthday;
    public String idcardAddress;
    public long idcardStartDate;
    public String idcardEndDate;
    public String whichProduce;
    public int isComplete;  //信息是否完善
    public int isPay;  //是否已结清
    public String remark;
    /**
     * Because this field is skipped, every Student rebuilt from a Parcel starts with it false.
     */
    public boolean isChecked;   //是否勾选，不写入Parcel


    /**
     * Lets callers create an empty Student and set the public fields directly.
     */
    public Student() {
    }

    /**
     * OfficialStudent also calls this through super(in), so it must read exactly the values
     * writeToParcel writes and no more.
     */
    protected Student(Parcel in) {
        id = in.readLong();
        teamCode = in.readLong();
        studentName = in.readString();
        sex = in.readString();
        nation = in.readString();
        studentPhone = in.readString();
        idType = in.readString();
        idcard = in.readString();
        signupPrice = in.readDouble();
        enterType = in.readString();
        applicationType = in.readString();
        carType = in.readString();
        recommender = in.readString();
        birthday = in.readString();
        idcardAddress = in.readString();
        // Read as a long to match writeLong, while idcardEndDate next to it is a String.
        idcardStartDate = in.readLong();
        idcardEndDate = in.readString();
        whichProduce = in.readString();
        isComplete = in.readInt();
        isPay = in.readInt();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(teamCode);
        dest.writeString(studentName);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(studentPhone);
        dest.writeString(idType);
        dest.writeString(idcard);
        dest.writeDouble(signupPrice);
        dest.writeString(enterType);
        dest.writeString(applicationType);
        dest.writeString(carType);
        dest.writeString(recommender);
        dest.writeString(birthday);
        dest.writeString(idcardAddress);
        dest.writeLong(idcardStartDate);
        dest.writeString(idcardEndDate);
        dest.writeString(whichProduce);
        dest.writeInt(isComplete);
        dest.writeInt(isPay);
        // The last value of the Student layout; a subclass's extra fields follow right after it.
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
