/*
 * Connects WashInProgressActivity's annotated fields and click handlers to the views of its
 * layout, and later disconnects them. The constructor finds each required view in source by id,
 * casts it to the field's type, and stores it in the target. It attaches listeners that forward
 * clicks to onFinishWashClicked and onBackButtonClicked, and it reads the two car-body strings
 * from resources. unbind reverses this and may run only once per binding.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;

public class WashInProgressActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null in unbind, and that null is how a second unbind is
     * detected.
     */
    private WashInProgressActivity target;

    /**
     * Views that received click listeners, kept so unbind can detach those listeners.
     */
    private View view2131624205;
    private View view2131624100;

    @UiThread
    public WashInProgressActivity_ViewBinding(WashInProgressActivity target) {
        // Given only the activity, the window's decor view is used as the root to search for
        // views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WashInProgressActivity_ViewBinding(final WashInProgressActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the given description when the id is missing from source or the
        // view has another type.
        target.washDateTextView = Utils.findRequiredViewAsType(source, R.id.wash_date_text_view, "field 'washDateTextView'", TextView.class);
        target.carTypeTextView = Utils.findRequiredViewAsType(source, R.id.car_type_text_view, "field 'carTypeTextView'", TextView.class);
        target.washTypeTextView = Utils.findRequiredViewAsType(source, R.id.wash_type_text_view, "field 'washTypeTextView'", TextView.class);
        target.washPriceTextView = Utils.findRequiredViewAsType(source, R.id.wash_price_text_view, "field 'washPriceTextView'", TextView.class);
        target.payTypeTextView = Utils.findRequiredViewAsType(source, R.id.pay_type_text_view, "field 'payTypeTextView'", TextView.class);
        target.boxNumberTextView = Utils.findRequiredViewAsType(source, R.id.box_number_text_view, "field 'boxNumberTextView'", TextView.class);
        // The finish button is both a field and a click target, so it is found once, cast for the
        // field, and then given the listener.
        view = Utils.findRequiredView(source, R.id.finish_washing_button, "field 'finishWashingButton' and method 'onFinishWashClicked'");
        target.finishWashingButton = Utils.castView(view, R.id.finish_washing_button, "field 'finishWashingButton'", Button.class);
        view2131624205 = view;
        // DebouncingOnClickListener drops a repeated click that arrives before the previous one is
        // handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFinishWashClicked();
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarDescription = Utils.findRequiredViewAsType(source, R.id.toolbar_description, "field 'toolbarDescription'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // The back button has no field, only a click handler, so it is found but never cast or
        // stored in the target.
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
        view2131624100 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClicked();
            }
        });

        // Strings are resolved through the resources of the source view's context.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.carBodySedan = res.getString(R.string.car_body_sedan_upper_letter);
        target.carBodyJeep = res.getString(R.string.car_body_jeep_upper_letter);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local and clears the field first, so any later unbind call throws
        // instead of running twice.
        WashInProgressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.washDateTextView = null;
        target.carTypeTextView = null;
        target.washTypeTextView = null;
        target.washPriceTextView = null;
        target.payTypeTextView = null;
        target.boxNumberTextView = null;
        target.finishWashingButton = null;
        target.toolbarTitle = null;
        target.toolbarDescription = null;
        target.toolbar = null;
        target.progressBar = null;

        // Detaching the listeners ends their references to the activity held through these views.
        view2131624205.setOnClickListener(null);
        view2131624205 = null;
        view2131624100.setOnClickListener(null);
        view2131624100 = null;
    }
}
