/*
 * Holds one image URL in a final public field set at construction.
 */
package com.syvozo.g_moika_manager.models;

public class Picture {
    public final String mUrl;
    public Picture(String url) {
        mUrl = url;
    }
}
