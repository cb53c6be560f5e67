/*
 * Collects app-wide constants: integer result codes, input length limits, event names, fragment
 * request codes, car-type keys, timing values and month names. The result codes share one int
 * space in which 0 means both success and no error. The other codes in that space are all
 * distinct. Callers compare against these names, so changing a value changes behaviour wherever it
 * is matched.
 */
package com.syvozo.g_moika_manager.utils;

public class Constants {

    public static final String osType = "android";

    /**
     * The local part allows letters, digits and many punctuation marks, including quotes, brackets
     * and backslash. The domain is one or more labels of letters, digits and hyphens joined by
     * dots, and no second label is required, so "a@b" matches.
     */
    public static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";

    /**
     * SUCCESS and NO_ERROR are both 0, so a check against either accepts the same code.
     */
    public static final int SUCCESS = 0;
    public static final int NO_ERROR = 0;

    public static final int WRONG_SESSION = 1;
    public static final int ACCESS_DENIED = 2;
    public static final int WRONG_FUNCTION = 3;
    public static final int WRONG_INPUT = 4;
    public static final int WRONG_INPUT_DATA = 5;
    public static final int UNKNOWN_ERROR = 10;

    /**
     * Negative, so it cannot collide with any of the non-negative codes in this class.
     */
    public static final int OFFLINE = -1;

    public static final int FOREIGN_KEY_VIOLATION = 11;
    public static final int WRONG_APPLICATION_NAME = 12;
    public static final int UNIQUE_VIOLATION = 21;
    public static final int ANOTHER_MANAGER = 22;
    public static final int REQUEST_LIMIT_WAS_REACHED = 30;
    public static final int SEND_SMS_LIMIT_IS_REACHED = 31;
    public static final int EMAIL_IS_NOT_VERIFIED = 100;
    public static final int SMS_NUMBER_IS_NOT_VERIFIED = 101;
    public static final int TRACKER_IS_ALREADY_ADDED = 102;
    public static final int LIMIT_WAS_REACHED = 103;
    public static final int ALREADY_RESPONDED = 104;
    public static final int TRACKER_IS_ALREADY_USING = 105;
    public static final int DEVICE_DOES_NOT_EXIST = 106;
    public static final int DEVICE_HAS_NOT_COORDS = 107;
    public static final int GROUP_HAS_ADMINS = 108;
    public static final int TRACKER_SUBSCRIPTION_IS_ALREADY_CREATED = 109;
    public static final int TRACKER_SUBSCRIPTION_OWNER_VIOLATION = 110;
    public static final int SIMCARD_IS_ALREADY_USING = 111;
    public static final int SIMCARD_NOT_EXIST_IN_JASPER = 112;
    public static final int CAR_NUMBER_LIMIT = 20;
    public static final int PHONE_NUMBER_MIN_LENGHT = 10;
    public static final int PHONE_NUMBER_MAX_LENGHT = 13;
    public static final String phoneCode = "8";
    public static final int ACTIVATION_KEY_LENGTH = 4;
    public static final int ALREADY_REGISTERED = 152;
    public static final int WIALON_ACCOUNT_IS_NOT_ENABLED = 151;
    public static final int WRONG_WIALON_CONNECTION_DATA = 150;

    /**
     * The event values contain spaces and differ from their constant names, so they must be
     * compared as these exact strings.
     */
    public static final String NEW_ORDER_EVENT = "new order";
    public static final String SETTINGS_CHANGED_EVENT = "new fields";

    /**
     * OrdersFilter passes BOXES_REQUEST_CODE to setTargetFragment when it opens the box number
     * dialog.
     */
    public static final int BOXES_REQUEST_CODE = 2;
    public static final int ORDER_REQUEST_CODE = 1;

    /**
     * The values are lowercase keys. The trailing comments give the matching display names.
     */
    public static final String CAR_TYPE_CAR = "sedan";               //  Car type - Sedan
    public static final String CAR_TYPE_OUTLANDER = "jeep";          //  Car type - Jeep
    public static final String CAR_TYPE_CAR_EXCLUSIVE = "sedan_exclusive";    //  Car type - Sedan Exclusive
    public static final String CAR_TYPE_JEEP_EXCLUSIVE = "jeep_exclusive";   //  Car type - Jeep Exclusive
    public static final int NOT_ENOUGH_BONUSES = 120;
    public static final int NOT_AVAILABLE = 121;
    public static final int PROMO_EVENT_USE_MAX_AMOUNT_REACHED = 122;
    public static final int NOT_UNIQUE_PROMOCODE = 131;
    public static final int NO_DEALER_PROPERTY = 130;
    public static final int PERCENT_HIGHER_THAN_PARENTS = 132;
    public static final int PERCENT_LOWER_THAN_CHILDS = 133;
    public static final int PASSWORD_MIN_LENGTH = 4;
    public static final int USER_IS_BLOCKED = 156; // заблокирован
    public static final int BOX_IS_BUSY = 154; // бокс занят
    public static final int CAR_WASH_LOCATION_LIMIT = 200;
    public static final int CAR_WASH_NAME_LIMIT = 50;
    public static final int USERNAME_LIMIT = 50;
    public static final int EMAIL_LIMIT = 40;
    public static final int PHONE_LENGTH = 11;
    public static final int TIME_TO_WAIT_SMS_MESSAGE = 200;
    public static final int TIME_TO_WAIT_SMS_MESSAGE_RESEND = 600;
    public static final int TIME_TO_WAIT_SERVER_RESPONSE = 5000;
    public static final int CAR_WASH_BOXES_SIZE = 5;
    /**
     * Month names in Russian genitive case. Index 0 is January and index 11 is December, so a 1-12
     * month number needs minus one.
     */
    public static String[] mounths = {"января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря"};
    public static final int LIMIT_OF_ORDER_ITEMS = 4;
}
