/*
 * Binds CodeVerificationActivity's annotated fields to views looked up by id, and sends clicks on
 * the sign-in button to checkAndRequest through a debouncing listener. The one-argument
 * constructor binds against the window's decor view. unbind clears the fields and the listener and
 * may run only once: a second call throws IllegalStateException.
 */
package com.syvozo.g_moika_manager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvozo.g_moika_manager.R;

public class CodeVerificationActivity_ViewBinding implements Unbinder {
  private CodeVerificationActivity target;

  private View codeSignInButtonView;

  @UiThread
  public CodeVerificationActivity_ViewBinding(CodeVerificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeVerificationActivity_ViewBinding(final CodeVerificationActivity target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups throw, citing the quoted field description, when an id is missing
    // from the layout or its view has the wrong type.
    target.codeInputLayout = Utils.findRequiredViewAsType(source, R.id.code_input_layout, "field 'codeInputLayout'", TextInputLayout.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'codeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_sign_in_button, "field 'btnCodeSignIn' and method 'checkAndRequest'");
    target.btnCodeSignIn = Utils.castView(view, R.id.code_sign_in_button, "field 'btnCodeSignIn'", Button.class);
    // The button view is kept so that unbind can detach its click listener.
    codeSignInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAndRequest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeInputLayout = null;
    target.codeEditText = null;
    target.btnCodeSignIn = null;

    codeSignInButtonView.setOnClickListener(null);
    codeSignInButtonView = null;
  }
}
