/*
 * Holds the managers SDK base URL as one shared constant.
 */
package com.syvozo.g_moika_manager.utils;

public class Config {
    public static final String sdkUrl = "https://sdk.washbox.example/managers";
}
