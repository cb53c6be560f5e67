/*
 * Fills ImageLoaderActivity's progressBar from the view with id login_progress and clears it on
 * unbind, which throws if the binding was already cleared.
 */
package com.syvozo.g_moika_manager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;

public class ImageLoaderActivity_ViewBinding implements Unbinder {
  private ImageLoaderActivity target;

  @UiThread
  public ImageLoaderActivity_ViewBinding(ImageLoaderActivity target) {
    // Searches the whole window from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageLoaderActivity_ViewBinding(ImageLoaderActivity target, View source) {
    this.target = target;

    // Throws if login_progress is missing or is not a ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageLoaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
