/*
 * Connects ServiceOptionsActivity's view fields and its confirm button to the views under a given
 * root, and undoes that on unbind. The single-argument constructor uses the window's decor view as
 * that root. Each lookup is required, so a missing view or a wrong type fails during construction
 * instead of leaving a null field.
 */
package com.syvozo.g_moika_manager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;

public class ServiceOptionsActivity_ViewBinding implements Unbinder {
  private ServiceOptionsActivity target;

  /**
   * Kept so unbind can detach the click listener from the confirm view.
   */
  private View view2131624199;

  @UiThread
  public ServiceOptionsActivity_ViewBinding(ServiceOptionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceOptionsActivity_ViewBinding(final ServiceOptionsActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.service_options_recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'subtitle'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageView.class);
    view2131624199 = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    // DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not run
    // onConfirm twice.
    view2131624199.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOptionsActivity target = this.target;
    // Clearing target first makes unbind one-shot; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.title = null;
    target.subtitle = null;
    target.backButton = null;

    view2131624199.setOnClickListener(null);
    view2131624199 = null;
  }
}
