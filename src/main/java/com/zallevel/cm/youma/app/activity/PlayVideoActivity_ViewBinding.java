/*
 * Connects PlayVideoActivity to its layout. The constructor looks up the video view into the
 * activity's field and attaches debouncing listeners that call onClickClose and onClickPost. It
 * keeps those two clickable views so unbind can detach them. unbind clears the field and both
 * listeners, then lets the base binding clear its own; it can run once only.
 */
package com.zallevel.cm.youma.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity_ViewBinding;

public class PlayVideoActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private PlayVideoActivity target;

  private View view2131362032;

  private View view2131361891;

  @UiThread
  public PlayVideoActivity_ViewBinding(PlayVideoActivity target) {
    // This form binds against the window's decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required lookups throw when the id is missing or the view has the wrong type, so a
    // broken layout fails at bind time.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.imageViewClose, "method 'onClickClose'");
    view2131361891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewPost, "method 'onClickPost'");
    view2131362032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPost();
      }
    });
  }

  @Override
  public void unbind() {
    PlayVideoActivity target = this.target;
    // A second unbind is refused, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    view2131361891.setOnClickListener(null);
    view2131361891 = null;
    view2131362032.setOnClickListener(null);
    view2131362032 = null;

    super.unbind();
  }
}
