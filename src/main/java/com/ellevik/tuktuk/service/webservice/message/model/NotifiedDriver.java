package com.ellevik.tuktuk.service.webservice.message.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driver notified of a trip; Parcelable so the drivers list and the driver detail travel as intent extras.
 */
public class NotifiedDriver implements Parcelable {
    public long driverId;
    public int accepted;
    public String name;
    public String tel;
    public String rating;
    public String profilepic;
    public String vehicalNo;

    public NotifiedDriver() {
    }

    protected NotifiedDriver(Parcel in) {
        driverId = in.readLong();
        accepted = in.readInt();
        name = in.readString();
        tel = in.readString();
        rating = in.readString();
        profilepic = in.readString();
        vehicalNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(driverId);
        dest.writeInt(accepted);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(rating);
        dest.writeString(profilepic);
        dest.writeString(vehicalNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifiedDriver> CREATOR = new Creator<NotifiedDriver>() {
        @Override
        public NotifiedDriver createFromParcel(Parcel in) {
            return new NotifiedDriver(in);
        }

        @Override
        public NotifiedDriver[] newArray(int size) {
            return new NotifiedDriver[size];
        }
    };
}
