/*
 * ButterKnife binding for Frg_Main_Pfile1. The constructor finds recyclerView_activity_account in
 * source and stores it in the fragment's recyclerView field, and unbind clears that field and the
 * target.
 */
package com.mivanix.tickets.Frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivanix.tickets.R;

public class Frg_Main_Pfile1_ViewBinding<T extends Frg_Main_Pfile1> implements Unbinder {
  protected T target;

  @UiThread
  public Frg_Main_Pfile1_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_activity_account, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
