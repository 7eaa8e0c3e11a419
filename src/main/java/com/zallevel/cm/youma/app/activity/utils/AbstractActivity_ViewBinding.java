/*
 * Binds AbstractActivity's parentLayout field to the view with that id and clears the field again
 * on unbind. The one-argument constructor searches the window's decor view, and unbind may run
 * only once.
 */
package com.zallevel.cm.youma.app.activity.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevel.cm.youma.R;

public class AbstractActivity_ViewBinding implements Unbinder {
  private AbstractActivity target;

  @UiThread
  public AbstractActivity_ViewBinding(AbstractActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractActivity_ViewBinding(AbstractActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing, and the message names the field.
    target.parentLayout = Utils.findRequiredView(source, R.id.parentLayout, "field 'parentLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes a second unbind fail at the check above.
    this.target = null;

    target.parentLayout = null;
  }
}
