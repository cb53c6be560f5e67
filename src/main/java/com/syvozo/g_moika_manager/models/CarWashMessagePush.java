package com.syvozo.g_moika_manager.models;

/**
 * Body of an "updateCarWash" push: which car wash field a manager changed, who, and when.
 */
public class CarWashMessagePush {
    private String field;
    private String manager;
    private long time;

    public String getField() {
        return field;
    }

    public String getManager() {
        return manager;
    }

    public long getTime() {
        return time;
    }
}
