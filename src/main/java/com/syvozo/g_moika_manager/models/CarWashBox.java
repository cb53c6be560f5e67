/*
 * Holds the state of one car wash box (number, whether it is active or busy, tracker flags and
 * order time) and moves it between screens as a Parcel. writeToParcel and the Parcel constructor
 * share one field order that must stay in step. The nullable boxNumber is written as a tagged
 * value, so null survives the round trip, and each boolean travels as one byte.
 */
package com.syvozo.g_moika_manager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One box of the car wash. An inactive box is not available; a busy one has a car in it since
 * orderTime.
 */
public class CarWashBox implements Parcelable {
    private int id;
    /**
     * Boxed: a box that is not assigned yet comes as null or -1.
     */
    private Integer boxNumber;
    private boolean available;
    private boolean busy;
    private boolean trackerAvailable;
    private boolean busyTracker;
    private long orderTime;

    public CarWashBox() {
    }

    public int getId() {
        return id;
    }

    public Integer getBoxNumber() {
        return boxNumber;
    }

    public boolean getAvailable() {
        return available;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isTrackerAvailable() {
        return trackerAvailable;
    }

    public boolean isBusyTracker() {
        return busyTracker;
    }

    public long getOrderTime() {
        return orderTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeValue stores a type tag before the number, so a null boxNumber comes back as null
        // and not as 0.
        dest.writeValue(this.boxNumber);
        // Each boolean is one byte, 1 or 0, read back as != 0 in the same order.
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeByte(this.busy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trackerAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.busyTracker ? (byte) 1 : (byte) 0);
        dest.writeLong(this.orderTime);
    }

    protected CarWashBox(Parcel in) {
        this.id = in.readInt();
        // readValue needs a class loader to rebuild the tagged value; the Integer class's loader
        // is used.
        this.boxNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.available = in.readByte() != 0;
        this.busy = in.readByte() != 0;
        this.trackerAvailable = in.readByte() != 0;
        this.busyTracker = in.readByte() != 0;
        this.orderTime = in.readLong();
    }

    /**
     * Looked up by this exact name when a box is read from an Intent, as the boxes tab and the
     * event screens do.
     */
    public static final Parcelable.Creator<CarWashBox> CREATOR = new Parcelable.Creator<CarWashBox>() {
        @Override
        public CarWashBox createFromParcel(Parcel source) {
            return new CarWashBox(source);
        }

        @Override
        public CarWashBox[] newArray(int size) {
            return new CarWashBox[size];
        }
    };
}
