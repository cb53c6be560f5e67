/*
 * Holds the display strings for one order, which setOrder fills in a single pass from an Order and
 * data binding reads through the @Bindable getters. setOrder converts timestamps with
 * Utils.getOrderItemDate, maps the car body, status, wash type and payment codes to labels, and
 * builds the name and phone text with Utils helpers. It assigns fields directly and raises no
 * property-change notifications.
 */
package com.syvozo.g_moika_manager.viewmodels;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.util.Log;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.enums.StatusEnums;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.Utils;

public class OrderViewModel extends BaseObservable {

    String date;
    String status;
    String userName;
    String carBody;
    String carModel;
    String carMark;
    String washPrice;
    String bonuses;
    String boxNumber;
    String phoneNumber;
    String washType;
    String washTime;
    /**
     * The three stage times default to "" and are only assigned when the order has the timestamp,
     * so on a reused instance they keep the previous order's text.
     */
    String acceptTime = "";
    String finishTime = "";
    String waitingForPeymentTime = "";
    /**
     * setOrder sets this to true when the order has a linked user and never sets it back to false.
     */
    boolean hasUserAccount = false;
    String payType;

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getWaitingForPeymentTime() {
        return waitingForPeymentTime;
    }

    public void setWaitingForPeymentTime(String waitingForPeymentTime) {
        this.waitingForPeymentTime = waitingForPeymentTime;
    }

    @Bindable
    public String getCarBody() {
        return carBody;
    }

    @Bindable
    public String getCarMark() {
        return carMark;
    }

    @Bindable
    public String getCarModel() {
        return carModel;
    }

    @Bindable
    public String getDate() {
        return date;
    }

    @Bindable
    public String getWashPrice() {
        return washPrice;
    }

    @Bindable
    public String getBonuses() {
        return bonuses;
    }

    @Bindable
    public String getBoxNumber() {
        return boxNumber;
    }

    @Bindable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Bindable
    public String getStatus() {
        return status;
    }

    @Bindable
    public String getUserName() {
        return userName;
    }

    @Bindable
    public String getWashTime() {
        return washTime;
    }

    @Bindable
    public String getWashType() {
        return washType;
    }

    @Bindable
    public Boolean getHasUserAccount() {
        return hasUserAccount;
    }

    @Bindable
    public String getPayType() {
        return payType;
    }

    /**
     * Car body, status, payment type and reserved box must not be null, since each is
     * dereferenced; wash type, the stage timestamps and the box number may be null.
     */
    public void setOrder(Order order){
        date = Utils.getOrderItemDate(order.getTime());
        Log.d("XEP", order.getAcceptTime() + "");
        Log.d("XEP", order.getFinishTime() + "");
        Log.d("XEP", order.getWaitingForPeymentTime() + "");
        if (order.getAcceptTime() != null) {
            acceptTime = Utils.getOrderItemDate(order.getAcceptTime());
        }
        if (order.getWaitingForPeymentTime() != null) {
            waitingForPeymentTime = Utils.getOrderItemDate(order.getWaitingForPeymentTime());
        }
        if (order.getFinishTime() != null) {
            finishTime = Utils.getOrderItemDate(order.getFinishTime());
        }

        carBody = order.getCarBody().equals("sedan") ? getString(R.string.car_body_sedan_upper_letter) : getString(R.string.car_body_jeep_upper_letter);
        // This chain replaces the value just computed: any code other than "sedan" and the two
        // exclusive ones, including "jeep", gets the jeep label.
        if (order.getCarBody().equals("sedan")) {
            carBody = getString(R.string.car_body_sedan_upper_letter);
        } else if (order.getCarBody().equals("sedan_exclusive")) {
            carBody = "Легковая+";
        } else if (order.getCarBody().equals("jeep_exclusive")) {
            carBody = "Внедорожник+";
        } else {
            carBody = getString(R.string.car_body_jeep_upper_letter);
        }
        carMark = order.getCarMark();
        carModel = order.getCarModel();

        // The price is truncated, not rounded, so 350.9 becomes "350". The currency sign is
        // appended after a space only when a currency code is present, and string concatenation
        // turns the Spanned sign into plain text.
        washPrice = ((int) order.getWashPrice()) + (TextUtils.isEmpty(order.getCurrency()) ? "" : " " + Utils.getHTMLSign(order.getCurrency()));
        // A value of -1 means no bonuses and is shown as a dash.
        bonuses = ( order.getBonuses() == -1 ? "-" : String.valueOf(order.getBonuses()));
        // A null or -1 box number shows a literal placeholder instead of a number.
        boxNumber =  (order.getReservedBoxId().getBoxNumber() != null && order.getReservedBoxId().getBoxNumber() != -1 ? String.valueOf(order.getReservedBoxId().getBoxNumber()) : "Бокс не назначен");
        washTime = !TextUtils.isEmpty(order.getWashTime()) ? order.getWashTime() : getString(R.string.edit_text_default_value);
        // The default is the finished label for FINISHED_BY_MANAGER and the canceled label for
        // everything else. The chain below then replaces it for finished-by-manager,
        // waiting-for-payment and finished-by-system, so any other status, including requested or
        // washing, shows as canceled.
        status = order.getStatus().equals(StatusEnums.Status.FINISHED_BY_MANAGER.getValue()) ? getString(R.string.status_finished) : getString(R.string.status_canceled);
        if (order.getStatus().equals(StatusEnums.Status.FINISHED_BY_MANAGER.getValue())) {
            status = "Выполнено";
        } else if (order.getStatus().equals(StatusEnums.Status.WAITING_FOR_PAYMENT.getValue())){
            status = "Ожидает оплаты";
        } else if (order.getStatus().equals(StatusEnums.Status.FINISHED_BY_SYSTEM.getValue())) {
            status = "Завершено системой";
        }

        userName = Utils.getNameFromOrder(order);
        // Names longer than 16 characters are cut to 16 plus "...", so a 20-character name becomes
        // 19 characters.
        if (!TextUtils.isEmpty(userName) && userName.length() > 16) {
            userName = userName.substring(0, 16) + "...";
        }
        // A null wash type gives the placeholder, "Express" gives the express label, and any other
        // value gives the complex label.
        washType = order.getWashType() == null ? getString(R.string.edit_text_default_value) : (order.getWashType().equals("Express") ? "Экспресс" : "Комлекс");
        // Only "cash" counts as cash; every other payment type shows the non-cash label.
        payType = order.getPaymentType().equals("cash") ? "Наличный" : "Безналичный";
        // The phone comes from the linked user when one exists and from the order otherwise. Its
        // number part goes through formatToPhoneNumber and is joined with the code by the
        // phone_number_format resource.
        if (order.getUser() != null) {
            hasUserAccount = true;
            if (!TextUtils.isEmpty(order.getUser().getPhoneNumber())) {
                phoneNumber = BaseAplication.getAppContext().getString(R.string.phone_number_format, order.getUser().getPhoneCode(), Utils.formatToPhoneNumber(order.getUser().getPhoneNumber()));
            } else {
                phoneNumber = getString(R.string.edit_text_default_value);
            }
        } else {
            if (!TextUtils.isEmpty(order.getPhoneNumber())) {
                phoneNumber = BaseAplication.getAppContext().getString(R.string.phone_number_format, order.getPhoneCode(), Utils.formatToPhoneNumber(order.getPhoneNumber()));
            } else {
                phoneNumber = getString(R.string.edit_text_default_value);
            }
        }
    }

    /**
     * Resolves the string through the application context, so the view model holds no Context of
     * its own.
     */
    private String getString(int id) {
        return BaseAplication.getAppContext().getString(id);
    }
}
