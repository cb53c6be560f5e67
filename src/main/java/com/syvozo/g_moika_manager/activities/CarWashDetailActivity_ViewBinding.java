/*
 * Wires CarWashDetailActivity's annotated fields to views and its phone handler to a click
 * listener, and later undoes all of it. The one-argument constructor looks the views up in the
 * activity's decor view. The two-argument constructor searches any given root and fails with the
 * quoted field name when a view is missing or has the wrong type. unbind clears the target
 * reference first, so a second call throws, and then nulls every field and detaches the listener.
 */
package com.syvozo.g_moika_manager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;

public class CarWashDetailActivity_ViewBinding implements Unbinder {
  private CarWashDetailActivity target;

  /**
   * Kept so that unbind can remove the listener from the phone row.
   */
  private View phoneEventView;

  @UiThread
  public CarWashDetailActivity_ViewBinding(CarWashDetailActivity target) {
    // Uses the window's decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarWashDetailActivity_ViewBinding(final CarWashDetailActivity target, View source) {
    this.target = target;

    // Each lookup both finds and casts the view; the description string names the field in the
    // error message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.imageSwapCounter = Utils.findRequiredViewAsType(source, R.id.image_swap_counter, "field 'imageSwapCounter'", TextView.class);
    target.fullDescriptionButton = Utils.findRequiredViewAsType(source, R.id.full_description_button, "field 'fullDescriptionButton'", TextView.class);
    target.carWashDescription = Utils.findRequiredViewAsType(source, R.id.car_wash_description, "field 'carWashDescription'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.car_wash_phone_number, "field 'phoneNumber'", TextView.class);
    target.priceSedan = Utils.findRequiredViewAsType(source, R.id.price_sedan, "field 'priceSedan'", TextView.class);
    target.priceJeep = Utils.findRequiredViewAsType(source, R.id.price_jeep, "field 'priceJeep'", TextView.class);
    target.carBodySedan = Utils.findRequiredViewAsType(source, R.id.car_body_sedan, "field 'carBodySedan'", TextView.class);
    target.carBodyJeep = Utils.findRequiredViewAsType(source, R.id.car_body_jeep, "field 'carBodyJeep'", TextView.class);
    target.carWashTime = Utils.findRequiredViewAsType(source, R.id.car_wash_time, "field 'carWashTime'", TextView.class);
    target.carWashName = Utils.findRequiredViewAsType(source, R.id.car_wash_name, "field 'carWashName'", TextView.class);
    target.carWashAddress = Utils.findRequiredViewAsType(source, R.id.car_wash_address, "field 'carWashAddress'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.mainContentScrollView, "field 'sv'", ScrollView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'subtitle'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.phone_event, "method 'callEvent'");
    phoneEventView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick burst of taps triggers
    // callEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarWashDetailActivity target = this.target;
    // Guards against unbinding twice; target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.imageSwapCounter = null;
    target.fullDescriptionButton = null;
    target.carWashDescription = null;
    target.phoneNumber = null;
    target.priceSedan = null;
    target.priceJeep = null;
    target.carBodySedan = null;
    target.carBodyJeep = null;
    target.carWashTime = null;
    target.carWashName = null;
    target.carWashAddress = null;
    target.sv = null;
    target.toolbar = null;
    target.subtitle = null;
    target.backButton = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    phoneEventView.setOnClickListener(null);
    phoneEventView = null;
  }
}
