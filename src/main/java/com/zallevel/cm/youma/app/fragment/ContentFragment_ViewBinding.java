/*
 * Wires a ContentFragment to its layout. The constructor looks up twelve required views in the
 * source view, stores them in the fragment's fields, and hooks the four action icons to the
 * fragment's click handlers. The four clickable views are also kept here so unbind can detach
 * their listeners. Unbind then nulls every field the constructor set and drops the target, so a
 * binding can be cleared only once.
 */
package com.zallevel.cm.youma.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallevel.cm.youma.R;

public class ContentFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private ContentFragment target;

  /**
   * Kept only so unbind can remove the click listener registered on it; the same holds for the
   * three fields below.
   */
  private View viewFavorite;

  private View viewLike;

  private View viewShare;

  private View viewComment;

  @UiThread
  public ContentFragment_ViewBinding(final ContentFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.textViewHashTags = Utils.findRequiredViewAsType(source, R.id.textViewHashTags, "field 'textViewHashTags'", TextView.class);
    target.imageViewPlay = Utils.findRequiredViewAsType(source, R.id.imageViewPlay, "field 'imageViewPlay'", ImageView.class);
    // Found as a plain View first because it serves two roles, the typed ImageView field and the
    // click target.
    view = Utils.findRequiredView(source, R.id.imageViewFavorite, "field 'imageViewFavorite' and method 'onClickFavorite'");
    target.imageViewFavorite = Utils.castView(view, R.id.imageViewFavorite, "field 'imageViewFavorite'", ImageView.class);
    viewFavorite = view;
    // The debouncing listener swallows a rapid repeat tap, so a quick double tap on this icon
    // calls onClickFavorite once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewLike, "field 'imageViewLike' and method 'onClickLike'");
    target.imageViewLike = Utils.castView(view, R.id.imageViewLike, "field 'imageViewLike'", ImageView.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewShare, "field 'imageViewShare' and method 'onClickShare'");
    target.imageViewShare = Utils.castView(view, R.id.imageViewShare, "field 'imageViewShare'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewComment, "field 'imageViewComment' and method 'onClickComment'");
    target.imageViewComment = Utils.castView(view, R.id.imageViewComment, "field 'imageViewComment'", ImageView.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComment();
      }
    });
    target.textViewNumberFavorite = Utils.findRequiredViewAsType(source, R.id.textViewNumberFavorite, "field 'textViewNumberFavorite'", TextView.class);
    target.textViewNumberLike = Utils.findRequiredViewAsType(source, R.id.textViewNumberLike, "field 'textViewNumberLike'", TextView.class);
    target.textViewNumberShare = Utils.findRequiredViewAsType(source, R.id.textViewNumberShare, "field 'textViewNumberShare'", TextView.class);
    target.textViewNumberComment = Utils.findRequiredViewAsType(source, R.id.textViewNumberComment, "field 'textViewNumberComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentFragment target = this.target;
    // A second call throws here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.videoView = null;
    target.textViewHashTags = null;
    target.imageViewPlay = null;
    target.imageViewFavorite = null;
    target.imageViewLike = null;
    target.imageViewShare = null;
    target.imageViewComment = null;
    target.textViewNumberFavorite = null;
    target.textViewNumberLike = null;
    target.textViewNumberShare = null;
    target.textViewNumberComment = null;

    // Listeners are removed so these views no longer hold anonymous classes that reference the
    // fragment.
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
  }
}
