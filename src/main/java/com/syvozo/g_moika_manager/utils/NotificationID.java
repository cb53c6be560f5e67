package com.syvozo.g_moika_manager.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a new id for each notification, so one does not replace another.
 */
public class NotificationID {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int getID() {
        return counter.incrementAndGet();
    }
}
