/*
 * Wraps the single URL string of a car wash image so a list of images can be parceled inside
 * CarWash, which uses CREATOR with createTypedArrayList.
 */
package com.syvozo.g_moika_manager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One car wash image, as the server lists it: the URL it is served from.
 */
public class ImageURL implements Parcelable {
    private String url;

    public ImageURL() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field, so the constructor just reads back this one string.
        dest.writeString(this.url);
    }

    protected ImageURL(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ImageURL> CREATOR = new Parcelable.Creator<ImageURL>() {
        @Override
        public ImageURL createFromParcel(Parcel source) {
            return new ImageURL(source);
        }

        @Override
        public ImageURL[] newArray(int size) {
            return new ImageURL[size];
        }
    };
}
