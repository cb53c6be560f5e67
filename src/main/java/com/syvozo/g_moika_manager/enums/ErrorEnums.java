package com.syvozo.g_moika_manager.enums;

import com.syvozo.g_moika_manager.utils.Constants;

public class ErrorEnums {

    /**
     * Error codes of the API replies (and -1 for no connection), as in Constants.
     */
    public enum Error {
        OFFLINE(Constants.OFFLINE),
        WRONG_SESSION(Constants.WRONG_SESSION),
        UNKNOWN_ERROR(Constants.UNKNOWN_ERROR),
        ANOTHER_MANAGER(Constants.ANOTHER_MANAGER),
        USER_IS_BLOCKED(Constants.USER_IS_BLOCKED);

        private final int errorValue;

        Error(int errorValue) {
            this.errorValue = errorValue;
        }

        public int getErrorValue() {
            return errorValue;
        }
    }
}
