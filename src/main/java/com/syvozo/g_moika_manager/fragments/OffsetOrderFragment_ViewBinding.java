/*
 * Binds OffsetOrderFragment's view fields and click handlers to its layout. The constructor looks
 * up each view in source and assigns it to the matching fragment field. For the four filter views,
 * it also attaches a click listener that calls the corresponding fragment method. unbind reverses
 * all of this by nulling every field and detaching those listeners, so the fragment must not use
 * these fields afterwards. Because the fields are written directly, they must not be private in
 * OffsetOrderFragment.
 */
package com.syvozo.g_moika_manager.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;

/**
 * Connects the annotated fields and click handlers of OffsetOrderFragment to the views of its
 * layout, and disconnects them on unbind.
 */
public class OffsetOrderFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private OffsetOrderFragment target;

    /**
     * Only views that get a click listener are kept, because unbind must detach those listeners.
     */
    private View boxFilterItemView;
    private View startRangeFilterItemView;
    private View endRangeFilterItemView;
    private View filterDescriptionView;

    @UiThread
    public OffsetOrderFragment_ViewBinding(final OffsetOrderFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or of another type, so a mismatched layout fails
        // at bind time.
        target.loadingScreen = Utils.findRequiredViewAsType(source, R.id.loading_screen, "field 'loadingScreen'", LinearLayout.class);
        target.offlineScreen = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'offlineScreen'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.orders_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_order_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        // One lookup serves both the field and the click handler; the view is kept so unbind can
        // remove its listener.
        view = Utils.findRequiredView(source, R.id.box_filter, "field 'boxFilterItem' and method 'onBoxFilterItemClicked'");
        target.boxFilterItem = Utils.castView(view, R.id.box_filter, "field 'boxFilterItem'", LinearLayout.class);
        boxFilterItemView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so one quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBoxFilterItemClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_date_filter, "field 'startRangeFilterItem' and method 'onStartRangeFilterItemClicked'");
        target.startRangeFilterItem = Utils.castView(view, R.id.start_date_filter, "field 'startRangeFilterItem'", LinearLayout.class);
        startRangeFilterItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartRangeFilterItemClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_date_filter, "field 'endRangeFilterItem' and method 'onEndRangeFilterItemClicked'");
        target.endRangeFilterItem = Utils.castView(view, R.id.end_date_filter, "field 'endRangeFilterItem'", LinearLayout.class);
        endRangeFilterItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEndRangeFilterItemClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_description, "field 'filterDescription' and method 'clearFilter'");
        // The description is stored as a plain View without a cast, and tapping it clears the
        // filter.
        target.filterDescription = view;
        filterDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearFilter();
            }
        });
        // The remaining views have no click handler, so no reference is kept for unbind.
        target.filterDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.filter_description_textview, "field 'filterDescriptionTextView'", TextView.class);
        target.filterPanel = Utils.findRequiredViewAsType(source, R.id.filter_panel, "field 'filterPanel'", LinearLayout.class);
        target.emptyWashes = Utils.findRequiredViewAsType(source, R.id.empty_washes, "field 'emptyWashes'", LinearLayout.class);
        target.filterStartValue = Utils.findRequiredViewAsType(source, R.id.filter_start_value, "field 'filterStartValue'", TextView.class);
        target.filterEndValue = Utils.findRequiredViewAsType(source, R.id.filter_end_value, "field 'filterEndValue'", TextView.class);
        target.filterBoxValue = Utils.findRequiredViewAsType(source, R.id.filter_box_value, "field 'filterBoxValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OffsetOrderFragment target = this.target;
        // A second unbind throws; call it once per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so any later unbind hits the state check
        // above.
        this.target = null;

        // After unbind, every bound field on the fragment is null and must be re-bound before use.
        target.loadingScreen = null;
        target.offlineScreen = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.boxFilterItem = null;
        target.startRangeFilterItem = null;
        target.endRangeFilterItem = null;
        target.filterDescription = null;
        target.filterDescriptionTextView = null;
        target.filterPanel = null;
        target.emptyWashes = null;
        target.filterStartValue = null;
        target.filterEndValue = null;
        target.filterBoxValue = null;

        // Removing the listeners stops the views from holding on to the fragment after unbinding.
        boxFilterItemView.setOnClickListener(null);
        boxFilterItemView = null;
        startRangeFilterItemView.setOnClickListener(null);
        startRangeFilterItemView = null;
        endRangeFilterItemView.setOnClickListener(null);
        endRangeFilterItemView = null;
        filterDescriptionView.setOnClickListener(null);
        filterDescriptionView = null;
    }
}
