/*
 * Binds and clears the four view fields of BoxesFragmentOld for ButterKnife. The constructor finds
 * each id in source and assigns it to the target's field, and Utils.findRequiredViewAsType fails
 * if a view is missing or has the wrong type. unbind nulls those fields and drops the target.
 */
package com.syvozo.g_moika_manager.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syvozo.g_moika_manager.R;

public class BoxesFragmentOld_ViewBinding implements Unbinder {
    private BoxesFragmentOld target;

    @UiThread
    public BoxesFragmentOld_ViewBinding(BoxesFragmentOld target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", SwipeMenuListView.class);
        target.loadingScreen = Utils.findRequiredViewAsType(source, R.id.loading_screen, "field 'loadingScreen'", LinearLayout.class);
        target.offlineScreen = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'offlineScreen'", RelativeLayout.class);
        target.emptyBoxes = Utils.findRequiredViewAsType(source, R.id.empty_boxes, "field 'emptyBoxes'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoxesFragmentOld target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.loadingScreen = null;
        target.offlineScreen = null;
        target.emptyBoxes = null;
    }
}
