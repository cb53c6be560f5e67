/*
 * Static helpers shared by the app's screens: phone strings are split into a prefix and a
 * remainder and regrouped for display, order timestamps and statuses become labels and colors,
 * currency codes become HTML-rendered signs, and the soft keyboard is shown or hidden. Methods
 * that resolve strings or colors without a Context argument read them through
 * BaseAplication.getAppContext(), so the application context must be available when they run.
 * formatFullPhoneNumber chains getPhoneCode, getPhoneNumber and formatToPhoneNumber, and
 * getHTMLSign hands its markup to getSignFromHTML for rendering.
 */
package com.syvozo.g_moika_manager.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.enums.StatusEnums;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.models.UserAccount;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class Utils {

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private Utils() {
    }

    /**
     * Logged in means the stored manager key is non-empty.
     */
    public static boolean isLoggedIn(Context context) {
        return !SharedPreferencesManager.getManagerKey(context).isEmpty();
    }

    /**
     * Removes every run of non-digits, e.g. "+7 (900) 123" becomes "7900123".
     */
    public static String extractDigitsFromString(String string){
        return string.replaceAll("\\D+","");
    }
    /**
     * On Lollipop and later the number is formatted for the device locale's country; older
     * versions use the single-argument overload.
     */
    public static String convertPhoneFormat(String phone){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry());
        } else {
            return PhoneNumberUtils.formatNumber(phone);
        }
    }
    /**
     * Strips only ordinary spaces; tabs and other whitespace stay.
     */
    public static String deleteAllSpaces(String word) {
        return word.replace(" ", "");
    }
    /**
     * A null code is treated as "ru", and any code other than the four matched leaves the markup
     * empty. Matching is case-sensitive, so "KZ" matches nothing.
     */
    public static Spanned getHTMLSign(String locCode) {
        String code = "";
        if(locCode == null)
            locCode = "ru";

        if(locCode.compareTo("kz") == 0) {
            code = "&#8376";
        } else if (locCode.compareTo("ru") == 0) {
            code = "&#8381";
        } else if (locCode.compareTo("timeLine") == 0) {
            code = "&#8594";
        } else if(locCode.equals("uah")) {
            code ="&#8372";
        }

        return getSignFromHTML(code);
    }

    /**
     * Uses FROM_HTML_MODE_LEGACY from Android N on and the one-argument fromHtml before that,
     * turning the numeric character reference into its sign.
     */
    private static Spanned getSignFromHTML(String signHTMLCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(signHTMLCode,Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(signHTMLCode);
        }
    }

    /**
     * A null or empty list returns Integer.MAX_VALUE, so callers see that value when there are no
     * items; [5, 2, 9] gives 2.
     */
    public static int min(List<Integer> list){
        int curMin = Integer.MAX_VALUE;
        if(list != null){
            for(int i = 0; i < list.size(); i++){
                curMin = Math.min(curMin, list.get(i));
            }
        }
        return curMin;
    }

    /**
     * Both finished statuses share one label, and the admin-cancel status and both decline
     * statuses share another. status must not be null, and an unmatched status leaves the
     * TextView's previous text and color in place.
     */
    public static void setStatusTextViewColorAndText(String status, TextView statusText) {
        Context context = BaseAplication.getAppContext();
        if (status.compareTo(StatusEnums.Status.REQUESTED.getValue()) == 0) {
            String statusOfWash = context.getString(R.string.status_requested);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.color_status_requested));
            statusText.setText(statusOfWash);

        } else if (status.compareTo(StatusEnums.Status.WASHING.getValue()) == 0) {
            String statusOfWash = context.getString(R.string.status_washing);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.color_status_in_progress));
            statusText.setText(statusOfWash);

        } else if (status.compareTo(StatusEnums.Status.FINISHED_BY_MANAGER.getValue()) == 0 || status.compareTo(StatusEnums.Status.FINISHED_BY_USER.getValue()) == 0) {
            String statusOfWash = context.getString(R.string.status_finished);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.color_status_done));
            statusText.setText(statusOfWash);

        } else if (status.compareTo(StatusEnums.Status.CANCELED_BY_ADMIN.getValue()) == 0 || status.compareTo(StatusEnums.Status.DECLINED_BY_MANAGER.getValue()) == 0 || status.compareTo(StatusEnums.Status.DECLINED_BY_USER.getValue()) == 0) {
            String statusOfWash = context.getString(R.string.status_canceled);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.color_status_canceled));
            statusText.setText(statusOfWash);

        } else if (status.compareTo(StatusEnums.Status.ACCEPTED.getValue()) == 0) {
            String statusOfWash = context.getString(R.string.status_accepted);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.color_status_accepted));
            statusText.setText(statusOfWash);
        } else if (status.equals(StatusEnums.Status.WAITING_FOR_PAYMENT.getValue())) {
            statusText.setText("Ожидает оплаты");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.color_status_waiting_for_payment));
        }
    }

    /**
     * Returns the first two characters when the number starts with "+" ("+7" from "+79001234567"),
     * the single "8" when it starts with 8, "" for null or empty input, and null for any other
     * first character.
     */
    public static String getPhoneCode(String phone) {
        String phoneCode = null;
        if(!TextUtils.isEmpty(phone)) {
            if(phone.substring(0, 1).contains("+")){
                phoneCode = phone.substring(0, 2);
            } else if(phone.substring(0, 1).contains("8")){
                phoneCode = phone.substring(0, 1);
            }
        }else {
            phoneCode = "";
        }

        return phoneCode;
    }

    /**
     * Mirrors getPhoneCode by dropping the same prefix and returning the rest: "+79001234567"
     * gives "9001234567". Null or empty input gives "", and a first character other than "+" or
     * "8" gives null.
     */
    public static String getPhoneNumber(String phone) {
        String phoneNumber = null;
        if(!TextUtils.isEmpty(phone)) {
            if(phone.substring(0, 1).contains("+")){
                phoneNumber = phone.substring(2, phone.length());
            } else if(phone.substring(0, 1).contains("8")){
                phoneNumber = phone.substring(1, phone.length());
            }
        }else {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    /**
     * Unknown codes give "", and a null code throws, since switching on a null String raises
     * NullPointerException. Two of the four labels are literals rather than resources.
     */
    public static String getCarBodyName(String carBodyCode) {
        String carBodyName = "";
        Context context = BaseAplication.getAppContext();
        switch(carBodyCode) {
            case "sedan":
                carBodyName = context.getString(R.string.car_body_sedan_upper_letter);
                break;
            case "jeep":
                carBodyName = context.getString(R.string.car_body_jeep_upper_letter);
                break;
            case "sedan_exclusive" :
                carBodyName = "Легковая+";
                break;
            case "jeep_exclusive" :
                carBodyName = "Внедорожник+";
                break;
        }
        return carBodyName;
    }

    /**
     * The linked user's name is used when a user account exists; otherwise the order's own name,
     * then its car number; otherwise the no_name string. A linked user with an empty name does not
     * fall back to the order's fields.
     */
    public static String getNameFromOrder(Order order) {
        UserAccount currentUser =  order.getUser();
        String name = BaseAplication.getAppContext().getString(R.string.no_name);
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getName())) {
                name = currentUser.getName();
            }
        } else {
            if (!TextUtils.isEmpty(order.getName())) {
                name = order.getName();
            } else if (!TextUtils.isEmpty(order.getCarNumber())) {
                name = order.getCarNumber();
            }
        }
        return name;
    }

    private static boolean isValidName(String name) {
        return name != null && name.length() != 0;
    }

    /**
     * Formats in the locale of the given context's configuration, while the overload below uses
     * the JVM default locale; each call builds its own SimpleDateFormat.
     */
    public static String getOrderItemDate(long timeStamp, Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy в HH:mm", locale);
        return format.format(date);
    }

    public static String getOrderItemDate(long timeStamp){
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy в HH:mm");
        return format.format(date);
    }

    /**
     * Time comes first, then the date, with two spaces between them and a trailing space.
     */
    public static String getNotificationDate(long timeStamp){
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss  dd MMM yyyy ");
        return format.format(date);
    }

    /**
     * Shows only the time of day, in the default time zone.
     */
    public static String getBoxItemDate(long timeStamp){
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    /**
     * Any exception raised while getting the service or showing the keyboard is swallowed, so a
     * failure is silent.
     */
    public static void showKeyBoard(Context context, EditText editText) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }

    /**
     * A null view is ignored; otherwise the keyboard is hidden for the window the view is attached
     * to, and exceptions are swallowed.
     */
    public static void hideKeyBoard(Context context, View view) {
        if (view != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the first order on the given box whose status is requested, accepted or washing,
     * skipping orders on that box in any other status. A null list or no match gives null.
     */
    public static Order findOrder(List<Order> localOrders,int boxId) {
        if(localOrders != null) {
            for (Order order : localOrders) {
                if (order.getBoxId() == boxId && (order.getStatus().equals(StatusEnums.Status.REQUESTED.getValue()) || order.getStatus().equals(StatusEnums.Status.ACCEPTED.getValue()) || order.getStatus().equals(StatusEnums.Status.WASHING.getValue()))) {
                    return order;
                }
            }
        }
        return null;
    }
    /**
     * Groups digits recursively as "XXX XXX-XX-XX": strings of up to 3 characters stay as they
     * are, and each longer range splits off its tail and formats the head again. "9001234567"
     * gives head "90012345" plus "-67", then "900123" plus "-45", then "900" plus " 123", for "900
     * 123-45-67". Input over 10 characters is cut to its first 10.
     */
    public static String formatToPhoneNumber(String phoneNumber){
        if (!TextUtils.isEmpty(phoneNumber)) {
            int length = phoneNumber.length();
            if(length > 3){
                if(length <= 6){
                    phoneNumber = formatToPhoneNumber(phoneNumber.substring(0,3)) + " " + phoneNumber.substring(3);
                }
                else if(length <= 8){
                    phoneNumber = formatToPhoneNumber(phoneNumber.substring(0,6)) + "-" + phoneNumber.substring(6);
                }
                else if(length <= 10){
                    phoneNumber = formatToPhoneNumber(phoneNumber.substring(0,8)) + "-" + phoneNumber.substring(8);
                }
                else{
                    phoneNumber = formatToPhoneNumber(phoneNumber.substring(0,10));
                }
            }
        } else {
            phoneNumber = "";
        }
        return phoneNumber;
    }
    /**
     * Joins code and formatted number with a space only when a number remains; "+79001234567"
     * gives "+7 900 123-45-67". A number with no code getPhoneCode knows comes back as it is.
     */
    public static String formatFullPhoneNumber(String fullPhoneNumber) {
        if (!TextUtils.isEmpty(fullPhoneNumber)) {
            String phoneCode = getPhoneCode(fullPhoneNumber);
            String phoneNumber = getPhoneNumber(fullPhoneNumber);
            return phoneCode == null ? fullPhoneNumber
                    : phoneCode + (TextUtils.isEmpty(phoneNumber) ? "" : " ") + formatToPhoneNumber(phoneNumber);
        } else {
            return "";
        }
    }

    /**
     * Null or empty text is shown as the edit_text_default_value placeholder.
     */
    public static String getFieldText(String fieldText) {
        if (TextUtils.isEmpty(fieldText)) {
            return BaseAplication.getAppContext().getString(R.string.edit_text_default_value);
        } else {
            return fieldText;
        }
    }
}
