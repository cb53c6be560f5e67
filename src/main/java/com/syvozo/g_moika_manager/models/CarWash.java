/*
 * Holds one car wash record and carries it between Android components as a Parcel: flat text and
 * price fields, an optional nested WorkingHours and a list of ImageURL. writeToParcel and the
 * protected Parcel constructor form one wire format, so both must list the same fields in the same
 * order. Android rebuilds instances through CREATOR, for example when a screen reads the object
 * from an Intent extra. The class has no setters, so outside the parcel path the fields are filled
 * by reflection-based deserializers.
 */
package com.syvozo.g_moika_manager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager's car wash, as loadCarWashInfo returns it and as it is saved in shared
 * preferences. Passed to the detail and image screens as a Parcelable.
 */
public class CarWash implements Parcelable {
    private int id;
    private String name;
    private String address;
    private String phoneCode;
    private String phoneNumber;
    private String description;
    private String email;
    private String currency;
    private double priceSedan;
    private double priceJeep;
    private WorkingHours workingHours;
    /**
     * Starts as an empty list, so a CarWash made with the no-arg constructor returns an empty list
     * rather than null; the parcel constructor replaces it.
     */
    private List<ImageURL> images = new ArrayList<>();

    public CarWash() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPriceSedan() {
        return priceSedan;
    }

    public double getPriceJeep() {
        return priceJeep;
    }

    public WorkingHours getWorkingHours() {
        return workingHours;
    }

    public List<ImageURL> getImages() {
        return images;
    }

    /**
     * Opening hours as "HH:mm" texts.
     */
    public static class WorkingHours {
        /**
         * WorkingHours is not Parcelable itself; CarWash writes and reads its two strings inline.
         */
        private String timeFrom;
        private String timeTo;

        public String getTimeFrom() {
            return timeFrom;
        }

        public String getTimeTo() {
            return timeTo;
        }
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the format: the Parcel constructor reads the same sequence, so a new
        // field must go in at matching positions in both, or every later read is shifted.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.phoneCode);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.description);
        dest.writeString(this.email);
        dest.writeString(this.currency);
        dest.writeDouble(this.priceSedan);
        dest.writeDouble(this.priceJeep);
        // A null workingHours travels as a 0 byte and comes back as null.
        dest.writeByte(this.workingHours != null ? (byte) 1 : (byte) 0);
        if (this.workingHours != null) {
            dest.writeString(this.workingHours.timeFrom);
            dest.writeString(this.workingHours.timeTo);
        }
        // Writes the list size and then each ImageURL through its own writeToParcel;
        // createTypedArrayList with ImageURL.CREATOR reads it back.
        dest.writeTypedList(this.images);
    }

    protected CarWash(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.phoneCode = in.readString();
        this.phoneNumber = in.readString();
        this.description = in.readString();
        this.email = in.readString();
        this.currency = in.readString();
        this.priceSedan = in.readDouble();
        this.priceJeep = in.readDouble();
        // Reads the presence byte; when it is 0, workingHours stays null and no strings are read,
        // which keeps the image list that follows aligned.
        if (in.readByte() != 0) {
            this.workingHours = new WorkingHours();
            this.workingHours.timeFrom = in.readString();
            this.workingHours.timeTo = in.readString();
        }
        this.images = in.createTypedArrayList(ImageURL.CREATOR);
    }

    /**
     * Android finds this by its exact name, public static final CREATOR, when it unparcels a
     * CarWash.
     */
    public static final Parcelable.Creator<CarWash> CREATOR = new Parcelable.Creator<CarWash>() {
        @Override
        public CarWash createFromParcel(Parcel source) {
            return new CarWash(source);
        }

        @Override
        public CarWash[] newArray(int size) {
            return new CarWash[size];
        }
    };
}
