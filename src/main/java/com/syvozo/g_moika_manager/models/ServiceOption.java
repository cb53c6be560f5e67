/*
 * Describes one wash service for a car body, with its price, currency and the express and complex
 * flags. It is a Parcelable, and writeToParcel and the Parcel constructor use the same field
 * order. Each write and each read is logged under the PARCEL tag. Equality and hash code depend on
 * id alone, so in sets and maps two options with the same id count as one, even if their names or
 * prices differ.
 */
package com.syvozo.g_moika_manager.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ServiceOption implements Parcelable {
    private int id;
    private String name;
    private double price;
    private String currency;
    private String carBody;
    private boolean isExpress;
    private boolean isComplex;

    public ServiceOption() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarBody() {
        return carBody;
    }

    public void setCarBody(String carBody) {
        this.carBody = carBody;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "ServiceOption{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", carBody='" + carBody + '\'' +
                ", isExpress=" + isExpress +
                ", isComplex=" + isComplex +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.d("PARCEL", "write_to");
        // This order is the read order of the Parcel constructor. The two flags go last, as single
        // bytes of 1 or 0.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        dest.writeString(this.currency);
        dest.writeString(this.carBody);
        dest.writeByte((byte) (this.isExpress ? 1 : 0));
        dest.writeByte((byte) (this.isComplex ? 1 : 0));
    }

    protected ServiceOption(Parcel in) {
        Log.d("PARCEL", "create_from");
        this.id = in.readInt();
        this.name = in.readString();
        this.price = in.readDouble();
        this.currency = in.readString();
        this.carBody = in.readString();
        // Any non-zero byte reads as true.
        this.isExpress = in.readByte() != 0;
        this.isComplex = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ServiceOption> CREATOR = new Parcelable.Creator<ServiceOption>() {
        @Override
        public ServiceOption createFromParcel(Parcel source) {
            return new ServiceOption(source);
        }

        @Override
        public ServiceOption[] newArray(int size) {
            return new ServiceOption[size];
        }
    };

    public boolean isExpress() {
        return isExpress;
    }

    public void setExpress(boolean express) {
        isExpress = express;
    }

    public boolean isComplex() {
        return isComplex;
    }

    public void setComplex(boolean complex) {
        isComplex = complex;
    }

    /**
     * Compares id only, after an exact class check, so an instance of a subclass never equals a
     * plain ServiceOption.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceOption that = (ServiceOption) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }
}
