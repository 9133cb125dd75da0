/*
 * Holds one message record and passes it between Android components as a Parcel. The Parcel
 * constructor and writeToParcel walk the same nineteen fields in the same order, with id as a
 * long, sendeeType and isRead as ints and the rest as Strings. CREATOR rebuilds instances from
 * that layout.
 */
package com.jalvarel.soft.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息
 */

public class Message implements Parcelable {
    public long id;
    public String messageCode;
    public String messageType;
    public String title;
    public String content;
    public String describes;
    public String detail;
    public String senderCode;
    public String senderName;
    public String whichProduce;
    public int sendeeType;
    public String sendee;
    public String url;
    public String createTime;
    public String linkInfo;
    public int isRead;
    public String readTime;
    public String identifier;
    public String memo;

    /**
     * No other constructor is declared; each read pairs with the write at the same position in
     * writeToParcel, so the two lists must change together.
     */
    protected Message(Parcel in) {
        id = in.readLong();
        messageCode = in.readString();
        messageType = in.readString();
        title = in.readString();
        content = in.readString();
        describes = in.readString();
        detail = in.readString();
        senderCode = in.readString();
        senderName = in.readString();
        whichProduce = in.readString();
        // sendeeType is an int between two Strings; switching it to readString here alone would
        // corrupt sendee and everything after it.
        sendeeType = in.readInt();
        sendee = in.readString();
        url = in.readString();
        createTime = in.readString();
        linkInfo = in.readString();
        isRead = in.readInt();
        readTime = in.readString();
        identifier = in.readString();
        memo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(messageCode);
        dest.writeString(messageType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(describes);
        dest.writeString(detail);
        dest.writeString(senderCode);
        dest.writeString(senderName);
        dest.writeString(whichProduce);
        dest.writeInt(sendeeType);
        dest.writeString(sendee);
        dest.writeString(url);
        dest.writeString(createTime);
        dest.writeString(linkInfo);
        dest.writeInt(isRead);
        dest.writeString(readTime);
        dest.writeString(identifier);
        dest.writeString(memo);
    }

    @Override
    public int describeContents() {
        // Zero since no file descriptor is among the written values.
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes exactly the values writeToParcel
            // produced.
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
