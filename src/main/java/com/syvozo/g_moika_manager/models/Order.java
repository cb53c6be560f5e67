/*
 * Holds one car wash order as a plain data bean: the customer account, car details, price and
 * currency, status, box, bonuses, payment type and three stage timestamps. Most getters and
 * setters store and return fields unchanged. The car body, mark and model getters are the
 * exception: they swap a null or empty value for a localized placeholder string looked up through
 * the application context. The order travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR is what the framework calls to rebuild an order.
 */
package com.syvozo.g_moika_manager.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.utils.BaseAplication;

public class Order implements Parcelable {
    /**
     * Written first in the parcel, so the Parcel constructor must also read it first.
     */
    private int id;
    /**
     * Parceled as a nested Parcelable, so the field layout of UserAccount becomes part of this
     * class's parcel layout.
     */
    private UserAccount user;
    /**
     * A primitive, so it is 0 until set, unlike the nullable stage timestamps below.
     */
    private long time;
    private double washPrice;
    private String currency;
    private String status;
    private String carBody;
    private String carMark;
    private String carModel;
    private String name;
    private String carNumber;
    private String washTime;
    private int rating;
    private String phoneNumber;
    private String phoneCode;
    /**
     * Boxed so it can stay null until a box is assigned. It is written with writeValue, so a null
     * value survives a parcel round trip.
     */
    private Integer boxId = null;
    /**
     * Nullable like boxId and parceled the same way, through writeValue.
     */
    private Integer boxNumber;
    private int bonuses;
    private String washType;
    private boolean usingBonuses;
    private String paymentType;
    /**
     * Holds a whole CarWashBox object, not a number, and is parceled as a nested Parcelable.
     */
    private CarWashBox reservedBoxId;

    /**
     * Each stage time stays null until that stage is recorded, and writeSerializable keeps that
     * null across a parcel.
     */
    private Long acceptTime;
    private Long waitingForPeymentTime;
    private Long finishTime;

    public Order() {
    }

    @Override
    public String toString() {
        // Debug text built from the raw fields. An empty car body prints as null or as blank text
        // rather than the placeholder. carMark, carModel, the reserved box and the stage times are
        // not included.
        return "Order{" +
                "id=" + id +
                ", user=" + user +
                ", time=" + time +
                ", washPrice=" + washPrice +
                ", currency='" + currency + '\'' +
                ", status='" + status + '\'' +
                ", carBody='" + carBody + '\'' +
                ", name='" + name + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", washTime='" + washTime + '\'' +
                ", rating=" + rating +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", boxId=" + boxId +
                ", boxNumber=" + boxNumber +
                ", bonuses=" + bonuses +
                ", washType='" + washType + '\'' +
                ", usingBonuses=" + usingBonuses +
                ", paymentType='" + paymentType + '\'' +
                '}';
    }

    public Long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public Long getWaitingForPeymentTime() {
        return waitingForPeymentTime;
    }

    public void setWaitingForPeymentTime(Long waitingForPeymentTime) {
        this.waitingForPeymentTime = waitingForPeymentTime;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getWashType() {
        return washType;
    }

    public void setWashType(String washType) {
        this.washType = washType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public UserAccount getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser(UserAccount user) {
        this.user = user;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getWashPrice() {
        return washPrice;
    }

    public void setWashPrice(double washPrice) {
        this.washPrice = washPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the placeholder for null or empty text, so callers never get null here. The raw
     * field, not this result, is what gets parceled.
     */
    public String getCarBody() {
        return isEmpty(this.carBody) ? getDefaultValue() : this.carBody;
    }

    /**
     * Same placeholder rule as getCarBody. This class has no setter for carMark or carModel, so
     * here the field is filled only by the Parcel constructor.
     */
    public String getCarMark() {
        return isEmpty(this.carMark) ? getDefaultValue() : this.carMark;
    }

    public String getCarModel() {
        return isEmpty(this.carModel) ? getDefaultValue() : this.carModel;
    }

    public void setCarBody(String carBody) {
        this.carBody = carBody;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Only null and zero length count as empty, so a string of spaces is returned unchanged.
     */
    private boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public String getWashTime() {
        return washTime;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setWashTime(String washTime) {
        this.washTime = washTime;
    }

    /**
     * Resolves the placeholder resource through the application context on every call, so that
     * context must already exist. The text follows the current resource configuration, such as the
     * device language.
     */
    private String getDefaultValue() {
        return BaseAplication.getAppContext().getString(R.string.edit_text_default_value);
    }

    public Integer getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(Integer boxNumber) {
        this.boxNumber = boxNumber;
    }

    /**
     * Unboxes boxId, so a box id must have been set or read from a parcel before this is called.
     */
    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public int getBonuses() {
        return bonuses;
    }

    public void setBonuses(int bonuses) {
        this.bonuses = bonuses;
    }

    public boolean isUsingBonuses() {
        return usingBonuses;
    }

    public void setUsingBonuses(boolean usingBonuses) {
        this.usingBonuses = usingBonuses;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.time);
        dest.writeDouble(this.washPrice);
        dest.writeString(this.currency);
        dest.writeString(this.status);
        dest.writeString(this.carBody);
        dest.writeString(this.carMark);
        dest.writeString(this.carModel);
        dest.writeString(this.name);
        dest.writeString(this.carNumber);
        dest.writeString(this.washTime);
        dest.writeInt(this.rating);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.phoneCode);
        // writeValue stores a type tag ahead of the value, so a null box id or box number comes
        // back as null instead of 0.
        dest.writeValue(this.boxId);
        dest.writeValue(this.boxNumber);
        dest.writeInt(this.bonuses);
        dest.writeString(this.washType);
        // The boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.usingBonuses ? 1 : 0));
        dest.writeString(this.paymentType);
        dest.writeParcelable(this.reservedBoxId, flags);
        // These Longs are written as serialized objects, so null values stay null. They must be
        // read back in this order: accept, waiting for payment, finish.
        dest.writeSerializable(this.acceptTime);
        dest.writeSerializable(this.waitingForPeymentTime);
        dest.writeSerializable(this.finishTime);
    }

    protected Order(Parcel in) {
        this.id = in.readInt();
        // The UserAccount class loader is passed so the parcel can find that class's CREATOR.
        this.user = in.readParcelable(UserAccount.class.getClassLoader());
        this.time = in.readLong();
        this.washPrice = in.readDouble();
        this.currency = in.readString();
        this.status = in.readString();
        this.carBody = in.readString();
        this.carMark = in.readString();
        this.carModel = in.readString();
        this.name = in.readString();
        this.carNumber = in.readString();
        this.washTime = in.readString();
        this.rating = in.readInt();
        this.phoneNumber = in.readString();
        this.phoneCode = in.readString();
        // The casts match the Integer or null values that writeValue stored.
        this.boxId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.boxNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bonuses = in.readInt();
        this.washType = in.readString();
        this.usingBonuses = in.readByte() != 0;
        this.paymentType = in.readString();
        this.reservedBoxId = in.readParcelable(CarWashBox.class.getClassLoader());
        // The casts assume the values were written by writeSerializable as Long or null, which
        // writeToParcel guarantees.
        this.acceptTime = (Long) in.readSerializable();
        this.waitingForPeymentTime = (Long) in.readSerializable();
        this.finishTime = (Long) in.readSerializable();
    }

    /**
     * Entry point the framework uses to unparcel an order. newArray only allocates the array and
     * leaves it empty.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public CarWashBox getReservedBoxId() {
        return reservedBoxId;
    }

    public void setReservedBoxId(CarWashBox reservedBoxId) {
        this.reservedBoxId = reservedBoxId;
    }
}
