/*
 * Binds Act_Register's annotated fields and click methods to the views of an inflated layout. The
 * constructor finds each required view by id, checks its type and assigns it to the matching
 * field. It then attaches debounced click listeners that call invokeBack and invokeRegister. The
 * two clicked views are kept so unbind can detach their listeners. unbind then clears every field
 * and the target, and a second call throws IllegalStateException.
 */
package com.mivanix.tickets.Act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivanix.tickets.R;

public class Act_Register_ViewBinding<T extends Act_Register> implements Unbinder {
  protected T target;

  private View view2131689810;

  private View view2131689827;

  @UiThread
  public Act_Register_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the given field description if the id is absent or the view has
    // another type, so a layout change breaks binding at once rather than later.
    target.username = Utils.findRequiredViewAsType(source, R.id.editText_activity_register_ic_username, "field 'username'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.editText_activity_register_email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.editText_activity_register_password, "field 'password'", EditText.class);
    target.passwordRepeat = Utils.findRequiredViewAsType(source, R.id.editText_activity_register_password_repeat, "field 'passwordRepeat'", EditText.class);
    target.backTitle = Utils.findRequiredViewAsType(source, R.id.imageView_activity_register_back_title, "field 'backTitle'", TextView.class);
    target.registerTitle = Utils.findRequiredViewAsType(source, R.id.imageView_activity_register_title, "field 'registerTitle'", TextView.class);
    target.actionRegisterTitle = Utils.findRequiredViewAsType(source, R.id.textView_activity_register, "field 'actionRegisterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageView_activity_register_back, "method 'invokeBack'");
    view2131689810 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invokeBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayout_activity_register, "method 'invokeRegister'");
    view2131689827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invokeRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.email = null;
    target.password = null;
    target.passwordRepeat = null;
    target.backTitle = null;
    target.registerTitle = null;
    target.actionRegisterTitle = null;

    view2131689810.setOnClickListener(null);
    view2131689810 = null;
    view2131689827.setOnClickListener(null);
    view2131689827 = null;

    this.target = null;
  }
}
