/*
 * Holds a customer account: name, phone parts, email, password, car details, verification flags,
 * bonuses, registration data and attached Settings. Many text getters replace null or empty values
 * with localized placeholder strings from resources, so display code can use them directly while
 * the raw fields stay unchanged. initializeNullVariables fills some null fields with empty strings
 * on a given account. The Parcelable support writes and reads the same fields in the same order.
 * Order parcels its user through this class, so changing this layout changes the Order parcel as
 * well.
 */
package com.syvozo.g_moika_manager.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.utils.BaseAplication;

public class UserAccount implements Parcelable {

    private int id;
    private String name;
    private String surname;
    private String phoneCode;
    private String phoneNumber;
    private boolean active;
    private String email;
    private String password;
    private String carMark;
    private String carModel;
    private String osType;
    private String carBody;
    private String carNumber;
    /**
     * Set only by setFullPhoneNumber or the Parcel constructor, and written to the parcel, but no
     * getter in this class returns it.
     */
    private String fullPhoneNumber;
    private String registrationPushNotificationId;
    private boolean hasPassword;
    private boolean emailVerified;
    private boolean phoneNumberVerified;
    private int bonuses;
    private long registrationTime;
    private String userKey;

    /**
     * Not written to the parcel, so an account rebuilt from a parcel has null settings.
     */
    private Settings settings;
    public UserAccount() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {

        // Uses its own name placeholder resource. The other placeholder getters share
        // edit_text_default_value through getDefaultValue.
        return isEmpty(this.name) ? BaseAplication.getAppContext().getString(R.string.edit_text_name_default_value)
                : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Built from phoneCode plus phoneNumber on every call, not from the stored fullPhoneNumber
     * field. For example, code "+7" and number "9001234567" give "+79001234567". A null part counts
     * as empty, and the placeholder is returned only when the joined text has length zero.
     */
    public String getFullPhoneNumber() {
        String fullNumber = (phoneCode == null ? "" : phoneCode) + (phoneNumber == null ? "" : phoneNumber);
        return isEmpty(fullNumber) ? getDefaultValue() : fullNumber;
    }

    public void setFullPhoneNumber(String fullPhoneNumber) {
        this.fullPhoneNumber = fullPhoneNumber;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public String getSurname() {

        return isEmpty(this.surname) ? getDefaultValue() : this.surname;

    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * The phone code, phone number and password getters return the raw field, with no placeholder,
     * so they can return null.
     */
    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getEmail() {
        return isEmpty(this.email) ? getDefaultValue() : this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCarMark() {
        return isEmpty(this.carMark) ? getDefaultValue() : this.carMark;
    }

    public void setCarMark(String carMark) {
        this.carMark = carMark;
    }

    public String getCarModel() {
        return isEmpty(this.carModel) ? getDefaultValue() : this.carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getOsType() {
        return isEmpty(this.osType) ? getDefaultValue() : this.osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getCarBody() {
        return isEmpty(this.carBody) ? getDefaultValue() : this.carBody;
    }

    public void setCarBody(String carBody) {
        this.carBody = carBody;
    }

    public String getCarNumber() {
        return isEmpty(this.carNumber) ? getDefaultValue() : this.carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getRegistrationPushNotificationId() {
        return isEmpty(registrationPushNotificationId) ? getDefaultValue() : registrationPushNotificationId;
    }

    public void setRegistrationPushNotificationId(String registrationPushNotificationId) {
        this.registrationPushNotificationId = registrationPushNotificationId;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isPhoneNumberVerified() {
        return phoneNumberVerified;
    }

    public void setPhoneNumberVerified(boolean phoneNumberVerified) {
        this.phoneNumberVerified = phoneNumberVerified;
    }

    public int getBonuses() {
        return bonuses;
    }

    public void setBonuses(int bonuses) {
        this.bonuses = bonuses;
    }

    public long getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(long registrationTime) {
        this.registrationTime = registrationTime;
    }

    public String getUserKey() {
        return isEmpty(this.userKey)? getDefaultValue() : this.userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    /**
     * Works on the account passed in, not on this instance. It checks the fields themselves, since
     * the getters return placeholders instead of null.
     */
    public void initializeNullVariables(UserAccount user) {
        // Only seven fields are filled: name, surname, email, carMark, carBody, carNumber and the
        // push registration id. phoneCode, phoneNumber, carModel, osType and userKey may stay
        // null.
        if (user.name == null) {
            user.setName("");
        }
        if (user.surname == null)
            user.setSurname("");

        if (user.email == null)
            user.setEmail("");

        if (user.carMark == null)
            user.setCarMark("");

        if (user.carBody == null)
            user.setCarBody("");

        if (user.carNumber == null)
            user.setCarNumber("");

        if (user.registrationPushNotificationId == null)
            user.setRegistrationPushNotificationId("");
    }

    /**
     * Only null and zero-length strings count as empty, so text made of spaces is kept as it is.
     */
    private boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * The shared placeholder is resolved through the application context on each call, so it needs
     * that context and follows the current resources.
     */
    private String getDefaultValue() {
        return BaseAplication.getAppContext().getString(R.string.edit_text_default_value);
    }

    @Override
    public String toString() {
        // Builds a multi-line dump through the getters, so empty text fields show placeholders.
        // The phone line joins the raw code and number, so a missing part prints as null. Car
        // model, password, registration time and the verification flags are left out.
        return this.getId() + " id\n"
                + this.getName() + " name\n"
                + this.getSurname() + " surname\n"
                + this.getPhoneCode() + this.getPhoneNumber() + " full phone number\n"
                + this.getCarMark() + " car mark\n"
                + this.getCarBody() + " car body\n"
                + this.getCarNumber() + " car number\n"
                + this.getEmail() + " email\n"
                + this.getBonuses() + " bonuses\n"
                + this.getOsType() + " os type\n"
                + this.getUserKey() + " user key\n"
                + this.getRegistrationPushNotificationId() + " reg id ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, not the getter results, so placeholders never enter the parcel
        // and a null field stays null. This order must match the Parcel constructor exactly, and
        // the booleans go out as single bytes of 1 or 0.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.surname);
        dest.writeString(this.phoneCode);
        dest.writeString(this.phoneNumber);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeString(this.email);
        dest.writeString(this.password);
        dest.writeString(this.carMark);
        dest.writeString(this.carModel);
        dest.writeString(this.osType);
        dest.writeString(this.carBody);
        dest.writeString(this.carNumber);
        dest.writeString(this.fullPhoneNumber);
        dest.writeString(this.registrationPushNotificationId);
        dest.writeByte((byte) (this.emailVerified ? 1 : 0));
        dest.writeByte((byte) (this.phoneNumberVerified ? 1 : 0));
        dest.writeInt(this.bonuses);
        dest.writeLong(this.registrationTime);
        dest.writeString(this.userKey);
        dest.writeByte((byte) (this.hasPassword ? 1 : 0));
    }

    /**
     * Reads in the order writeToParcel writes and treats any non-zero byte as true. Settings is
     * left null because it is not in the parcel.
     */
    protected UserAccount(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.surname = in.readString();
        this.phoneCode = in.readString();
        this.phoneNumber = in.readString();
        this.active = in.readByte() != 0;
        this.email = in.readString();
        this.password = in.readString();
        this.carMark = in.readString();
        this.carModel = in.readString();
        this.osType = in.readString();
        this.carBody = in.readString();
        this.carNumber = in.readString();
        this.fullPhoneNumber = in.readString();
        this.registrationPushNotificationId = in.readString();
        this.emailVerified = in.readByte() != 0;
        this.phoneNumberVerified = in.readByte() != 0;
        this.bonuses = in.readInt();
        this.registrationTime = in.readLong();
        this.userKey = in.readString();
        this.hasPassword = in.readByte() != 0;
    }

    /**
     * Used by Parcel.readParcelable, including when an Order rebuilds its user from a parcel.
     */
    public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel source) {
            return new UserAccount(source);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}
