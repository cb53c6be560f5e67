/*
 * Connects StartWashingActivity's annotated fields to views in its layout and sends clicks on
 * three views to the activity's handler methods. The constructor looks up each view by id; the
 * description strings name the field and method reported if a view is missing or has the wrong
 * type. The one-argument constructor uses the window's decor view as the root, so it must run
 * after setContentView. unbind reverses the work: it clears the view fields and detaches the three
 * click listeners, and it can run only once.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;

public class StartWashingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws.
   */
  private StartWashingActivity target;

  /**
   * These three views are kept so that unbind can remove the click listeners set on them.
   */
  private View startWashingButtonView;
  private View cancelWashingView;
  private View backButtonView;

  @UiThread
  public StartWashingActivity_ViewBinding(StartWashingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartWashingActivity_ViewBinding(final StartWashingActivity target, View source) {
    this.target = target;

    View view;
    target.washDateTextView = Utils.findRequiredViewAsType(source, R.id.wash_date_text_view, "field 'washDateTextView'", TextView.class);
    target.carTypeTextView = Utils.findRequiredViewAsType(source, R.id.car_type_text_view, "field 'carTypeTextView'", TextView.class);
    target.washTypeTextView = Utils.findRequiredViewAsType(source, R.id.wash_type_text_view, "field 'washTypeTextView'", TextView.class);
    target.washPriceTextView = Utils.findRequiredViewAsType(source, R.id.wash_price_text_view, "field 'washPriceTextView'", TextView.class);
    target.payTypeTextView = Utils.findRequiredViewAsType(source, R.id.pay_type_text_view, "field 'payTypeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_washing_button, "field 'startWashingButton' and method 'onStartWashingButtonClicked'");
    target.startWashingButton = Utils.castView(view, R.id.start_washing_button, "field 'startWashingButton'", Button.class);
    startWashingButtonView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks on bound views before
    // they reach onStartWashingButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartWashingButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_washing, "field 'cancelWashing' and method 'onCancelWashingClicked'");
    target.cancelWashing = Utils.castView(view, R.id.cancel_washing, "field 'cancelWashing'", TextView.class);
    cancelWashingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelWashingClicked();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarDescription = Utils.findRequiredViewAsType(source, R.id.toolbar_description, "field 'toolbarDescription'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onViewClicked'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.boxNumberTextView = Utils.findRequiredViewAsType(source, R.id.box_number_text_view, "field 'boxNumberTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The chooser and the picker are bound as plain View; the activity casts numberPicker to
    // NumberPicker wherever it needs the picker's methods.
    target.boxChooser = Utils.findRequiredView(source, R.id.box_chooser_start_washing, "field 'boxChooser'");
    target.numberPicker = Utils.findRequiredView(source, R.id.number_picker_start_washing, "field 'numberPicker'");
    target.boxLayout = Utils.findRequiredView(source, R.id.box_layout, "field 'boxLayout'");
    target.boxTv = Utils.findRequiredViewAsType(source, R.id.box, "field 'boxTv'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Both strings are resolved once, at bind time, from the resources of the root view's context.
    target.carBodySedan = res.getString(R.string.car_body_sedan_upper_letter);
    target.carBodyJeep = res.getString(R.string.car_body_jeep_upper_letter);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartWashingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.washDateTextView = null;
    target.carTypeTextView = null;
    target.washTypeTextView = null;
    target.washPriceTextView = null;
    target.payTypeTextView = null;
    target.startWashingButton = null;
    target.cancelWashing = null;
    target.toolbarTitle = null;
    target.toolbarDescription = null;
    target.toolbar = null;
    target.backButton = null;
    target.boxNumberTextView = null;
    target.progressBar = null;
    target.boxChooser = null;
    target.numberPicker = null;
    target.boxLayout = null;
    target.boxTv = null;

    // Removing the listeners stops these views from calling the handlers on an activity whose view
    // fields are now null.
    startWashingButtonView.setOnClickListener(null);
    startWashingButtonView = null;
    cancelWashingView.setOnClickListener(null);
    cancelWashingView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
