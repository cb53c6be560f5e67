/*
 * Maps each wash status to the lowercase string the server sends, read through getValue(). The
 * constants cover a request, its acceptance, washing, waiting for payment, and the finished,
 * canceled and declined endings.
 */
package com.syvozo.g_moika_manager.enums;

public class StatusEnums {

    /**
     * Wash statuses as the server writes them.
     */
    public enum Status {
        REQUESTED("requested"),
        ACCEPTED("accepted"),
        WASHING("washing"),
        WAITING_FOR_PAYMENT("waiting_for_payment"),
        FINISHED_BY_MANAGER("finished_by_manager"),
        FINISHED_BY_USER("finished_by_user"),
        FINISHED_BY_SYSTEM("finished_by_system"),
        CANCELED_BY_ADMIN("canceled_by_admin"),
        DECLINED_BY_MANAGER("declined_by_manager"),
        DECLINED_BY_USER("declined_by_user");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
