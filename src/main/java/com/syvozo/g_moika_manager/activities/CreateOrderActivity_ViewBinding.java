/*
 * Looks up the views of a CreateOrderActivity layout by resource id, stores them into the
 * activity's fields, and attaches click listeners that forward to the activity's clickedChoose,
 * declineOrder or createOrder. The constructor fills every field before returning, so the activity
 * can use them right after binding. unbind reverses this by nulling the same fields and removing
 * the six listeners, and it works only once. The views that get listeners are also kept in private
 * fields, so unbind can still reach them after the activity's fields are cleared.
 */
package com.syvozo.g_moika_manager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.views.CustomEditText;

public class CreateOrderActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, and that null is how a second unbind
   * call is detected.
   */
  private CreateOrderActivity target;

  /**
   * These six fields hold the views that received a click listener, so that unbind can detach each
   * one without going through the activity's fields.
   */
  private View typeCarView;
  private View typeOutlanderView;
  private View paymentCashView;
  private View paymentNoCashView;
  private View declineOrderClickedView;
  private View createOrderClickedView;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole window. The
   * content view must already be set, or the required lookups throw.
   */
  @UiThread
  public CreateOrderActivity_ViewBinding(CreateOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the same instance can be
    // stored in two places.
    View view;
    // findRequiredViewAsType throws with the quoted field description in its message if the id is
    // absent or the view has a different type.
    target.loadingScreen = Utils.findRequiredViewAsType(source, R.id.loading_screen, "field 'loadingScreen'", LinearLayout.class);
    target.offlineScreen = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'offlineScreen'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.type_car, "field 'typeCar' and method 'clickedChoose'");
    target.typeCar = view;
    typeCarView = view;
    // Debouncing ignores a click that arrives before clicking has been re-enabled on the main
    // thread, so a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four chooser views (two car types and two payment kinds) share clickedChoose and
        // pass the tapped view, so the activity tells them apart by that argument.
        target.clickedChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_outlander, "field 'typeOutlander' and method 'clickedChoose'");
    target.typeOutlander = view;
    typeOutlanderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_cash, "field 'paymentCash' and method 'clickedChoose'");
    target.paymentCash = view;
    paymentCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_no_cash, "field 'paymentNoCash' and method 'clickedChoose'");
    target.paymentNoCash = view;
    paymentNoCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedChoose(p0);
      }
    });
    target.numberPicker = Utils.findRequiredView(source, R.id.number_picker, "field 'numberPicker'");
    target.typeCarTextView = Utils.findRequiredViewAsType(source, R.id.type_car_text_view, "field 'typeCarTextView'", TextView.class);
    target.typeOutlanderTextView = Utils.findRequiredViewAsType(source, R.id.type_outlander_text_view, "field 'typeOutlanderTextView'", TextView.class);
    target.paymentCashTextView = Utils.findRequiredViewAsType(source, R.id.payment_cash_text_view, "field 'paymentCashTextView'", TextView.class);
    target.paymentNoCashTextView = Utils.findRequiredViewAsType(source, R.id.payment_no_cash_text_view, "field 'paymentNoCashTextView'", TextView.class);
    target.orderPrice = Utils.findRequiredViewAsType(source, R.id.order_price, "field 'orderPrice'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarDescription = Utils.findRequiredViewAsType(source, R.id.toolbar_description, "field 'toolbarDescription'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'scrollView'", ScrollView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageView.class);
    // The button is first found as a plain View for the listener, then cast separately, so a wrong
    // type names the field 'declineOrderButtonView' in the error.
    view = Utils.findRequiredView(source, R.id.decline_order_button, "field 'declineOrderButtonView' and method 'declineOrder'");
    target.declineOrderButtonView = Utils.castView(view, R.id.decline_order_button, "field 'declineOrderButtonView'", TextView.class);
    declineOrderClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // declineOrder takes no argument, so the clicked view is dropped here; createOrder below
        // follows the same pattern.
        target.declineOrder();
      }
    });
    target.servicesEditText = Utils.findRequiredViewAsType(source, R.id.services, "field 'servicesEditText'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.create_order_button, "field 'createOrderButton' and method 'createOrder'");
    target.createOrderButton = Utils.castView(view, R.id.create_order_button, "field 'createOrderButton'", Button.class);
    createOrderClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createOrder();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.sedanPlus = Utils.findRequiredViewAsType(source, R.id.sedan_plus, "field 'sedanPlus'", TextView.class);
    target.jeepPlus = Utils.findRequiredViewAsType(source, R.id.jeep_plus, "field 'jeepPlus'", TextView.class);
    // boxLayout, boxChooser and numberPicker are stored as plain Views with no type check, unlike
    // most neighbouring fields.
    target.boxLayout = Utils.findRequiredView(source, R.id.box_layout, "field 'boxLayout'");
    target.boxNumberTextView = Utils.findRequiredViewAsType(source, R.id.box, "field 'boxNumberTextView'", TextView.class);
    target.boxChooser = Utils.findRequiredView(source, R.id.box_chooser, "field 'boxChooser'");
    target.carMark = Utils.findRequiredViewAsType(source, R.id.auto_mark, "field 'carMark'", CustomEditText.class);
    target.carModel = Utils.findRequiredViewAsType(source, R.id.auto_model, "field 'carModel'", CustomEditText.class);
  }

  /**
   * Must run on the same binding at most once. The activity should not touch these fields after
   * this call, since they are all null.
   */
  @Override
  @CallSuper
  public void unbind() {
    CreateOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails at the check above.
    this.target = null;

    // Nulls every field the constructor set, so the activity stops holding references to the
    // layout's views.
    target.loadingScreen = null;
    target.offlineScreen = null;
    target.typeCar = null;
    target.typeOutlander = null;
    target.paymentCash = null;
    target.paymentNoCash = null;
    target.numberPicker = null;
    target.typeCarTextView = null;
    target.typeOutlanderTextView = null;
    target.paymentCashTextView = null;
    target.paymentNoCashTextView = null;
    target.orderPrice = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarDescription = null;
    target.scrollView = null;
    target.backButton = null;
    target.declineOrderButtonView = null;
    target.servicesEditText = null;
    target.createOrderButton = null;
    target.progressBar = null;
    target.sedanPlus = null;
    target.jeepPlus = null;
    target.boxLayout = null;
    target.boxNumberTextView = null;
    target.boxChooser = null;
    target.carMark = null;
    target.carModel = null;

    // Listeners are removed through the private copies, because the activity's fields are already
    // null. Removing them also releases the anonymous listeners, which capture the activity.
    typeCarView.setOnClickListener(null);
    typeCarView = null;
    typeOutlanderView.setOnClickListener(null);
    typeOutlanderView = null;
    paymentCashView.setOnClickListener(null);
    paymentCashView = null;
    paymentNoCashView.setOnClickListener(null);
    paymentNoCashView = null;
    declineOrderClickedView.setOnClickListener(null);
    declineOrderClickedView = null;
    createOrderClickedView.setOnClickListener(null);
    createOrderClickedView = null;
  }
}
