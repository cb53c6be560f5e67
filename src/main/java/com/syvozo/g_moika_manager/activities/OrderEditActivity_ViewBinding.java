/*
 * Connects OrderEditActivity's annotated fields and click methods to views found under a source
 * view, and undoes this in unbind. Each required lookup throws when the id is missing or the view
 * has the wrong type, and the description string names the field or method in the error. The three
 * clickable views are kept so that unbind can detach their listeners.
 */
package com.syvozo.g_moika_manager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.views.CustomEditText;

public class OrderEditActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value means the bindings are already gone.
   */
  private OrderEditActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View backButtonView;

  private View editOrderButtonView;

  private View paymentTypeView;

  @UiThread
  public OrderEditActivity_ViewBinding(OrderEditActivity target) {
    // Uses the window's decor view as the root. It therefore needs the layout to be set first,
    // which OrderEditActivity does by calling ButterKnife.bind after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderEditActivity_ViewBinding(final OrderEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClicked'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    backButtonView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, and that gate is shared by every debounced listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    target.carWashTimeField = Utils.findRequiredViewAsType(source, R.id.car_wash_time_field, "field 'carWashTimeField'", CustomEditText.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameEditText'", CustomEditText.class);
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumberEditText'", CustomEditText.class);
    target.autoNumberEditText = Utils.findRequiredViewAsType(source, R.id.auto_number, "field 'autoNumberEditText'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.edit_order_button, "field 'editOrderButton' and method 'onEditOrderButtonClicked'");
    target.editOrderButton = Utils.castView(view, R.id.edit_order_button, "field 'editOrderButton'", Button.class);
    editOrderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditOrderButtonClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", ScrollView.class);
    target.paymentTypeValue = Utils.findRequiredViewAsType(source, R.id.payment_type_value, "field 'paymentTypeValue'", TextView.class);
    // payment_type has no field, only a click method, so only its view reference is stored.
    view = Utils.findRequiredView(source, R.id.payment_type, "method 'showDialog'");
    paymentTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderEditActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.carWashTimeField = null;
    target.usernameEditText = null;
    target.phoneNumberEditText = null;
    target.autoNumberEditText = null;
    target.editOrderButton = null;
    target.progressBar = null;
    target.mainContent = null;
    target.paymentTypeValue = null;

    // Detaching the listeners stops the views from calling the released target.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    editOrderButtonView.setOnClickListener(null);
    editOrderButtonView = null;
    paymentTypeView.setOnClickListener(null);
    paymentTypeView = null;
  }
}
