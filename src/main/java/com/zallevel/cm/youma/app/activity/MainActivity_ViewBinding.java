/*
 * Butter Knife binding for MainActivity. After the base AbstractActivity binding runs, it finds
 * the five bottom-bar layouts in the given view tree and forwards each click to the matching
 * MainActivity handler. It keeps each view so that unbind can detach the listeners, and then lets
 * the base class unbind its own bindings.
 */
package com.zallevel.cm.youma.app.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity_ViewBinding;

public class MainActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private MainActivity target;

  private View viewRecordVideo;

  private View viewHome;

  private View viewSearch;

  private View viewFavorite;

  private View viewAccount;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window decor view, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The superclass binds AbstractActivity's own views first, against the same source.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the string names the handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.linearLayoutRecordVideo, "method 'onClickRecordVideo'");
    viewRecordVideo = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecordVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayoutHome, "method 'onClickHome'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayoutSearch, "method 'onClickSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayoutFavorite, "method 'onClickFavorite'");
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayoutAccount, "method 'onClickAccount'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccount();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes a second unbind throw on the next line instead of clearing the
    // views twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewRecordVideo.setOnClickListener(null);
    viewRecordVideo = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;

    // Called last, so the base binding is cleared after this class's listeners.
    super.unbind();
  }
}
