// Stand-in for com.baoyz.swipemenulistview (not served by any registry), written from its callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's menu: background, icon and width in pixels.
 */
public class SwipeMenuItem {
    Drawable background;
    int icon;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
