/*
 * Butter Knife view binding for ErrorActivity. On construction it looks up the message text view
 * and the retry button in the given view tree, assigns the field and routes button clicks to
 * onClickRetry. unbind reverses this once, clearing the field and the listener.
 */
package com.zallevel.cm.youma.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallevel.cm.youma.R;

public class ErrorActivity_ViewBinding implements Unbinder {
  private ErrorActivity target;

  private View viewRetry;

  @UiThread
  public ErrorActivity_ViewBinding(ErrorActivity target) {
    // Binds against the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorActivity_ViewBinding(final ErrorActivity target, View source) {
    this.target = target;

    View view;
    // The string names the binding in the error Butter Knife throws when the view is missing from
    // the layout.
    target.textViewErrorMessage = Utils.findRequiredViewAsType(source, R.id.textViewErrorMessage, "field 'textViewErrorMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonRetry, "method 'onClickRetry'");
    viewRetry = view;
    // The debouncing listener drops repeated clicks that arrive before the current one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewErrorMessage = null;

    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
