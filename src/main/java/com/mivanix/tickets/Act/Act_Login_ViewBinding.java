/*
 * Connects Act_Login's annotated fields and its back-arrow handler to the views of a layout root,
 * and clears them again. The constructor looks up each view by id, checks its type and assigns it
 * to the matching field. It then attaches a debounced click listener on the back arrow that calls
 * invokeBack. unbind clears every field and that listener, and may be called only once.
 */
package com.mivanix.tickets.Act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivanix.tickets.R;

public class Act_Login_ViewBinding<T extends Act_Login> implements Unbinder {
  protected T target;

  /**
   * Holds the back-arrow view so unbind can remove the listener set in the constructor.
   */
  private View view2131689724;

  @UiThread
  public Act_Login_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not the
    // expected class; the quoted text names the field in that error.
    target.edt_pas = Utils.findRequiredViewAsType(source, R.id.editText_activity_login_password, "field 'edt_pas'", EditText.class);
    target.edt_mail = Utils.findRequiredViewAsType(source, R.id.editText_activity_login_ic_username, "field 'edt_mail'", EditText.class);
    target.ch_showpassTitle = Utils.findRequiredViewAsType(source, R.id.textView_activity_login_show_password, "field 'ch_showpassTitle'", TextView.class);
    target.ch_showpas = Utils.findRequiredViewAsType(source, R.id.checkBox_activity_login_show_password, "field 'ch_showpas'", CheckBox.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.relativeLayout_activity_login, "field 'btn_login'", RelativeLayout.class);
    target.txt_back = Utils.findRequiredViewAsType(source, R.id.imageView_activity_login_back_title, "field 'txt_back'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.imageView_activity_login_title, "field 'txt_title'", TextView.class);
    target.txt_forget = Utils.findRequiredViewAsType(source, R.id.imageView_activity_login_restore_account, "field 'txt_forget'", TextView.class);
    target.txt_register = Utils.findRequiredViewAsType(source, R.id.textView_activity_login_register, "field 'txt_register'", TextView.class);
    target.txt_login = Utils.findRequiredViewAsType(source, R.id.textView_activity_login, "field 'txt_login'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageView_activity_login_back, "method 'invokeBack'");
    view2131689724 = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so a double tap calls invokeBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invokeBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here instead of clearing
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edt_pas = null;
    target.edt_mail = null;
    target.ch_showpassTitle = null;
    target.ch_showpas = null;
    target.btn_login = null;
    target.txt_back = null;
    target.txt_title = null;
    target.txt_forget = null;
    target.txt_register = null;
    target.txt_login = null;

    // Removing the listener stops the anonymous class from keeping the activity reachable through
    // the view.
    view2131689724.setOnClickListener(null);
    view2131689724 = null;

    this.target = null;
  }
}
