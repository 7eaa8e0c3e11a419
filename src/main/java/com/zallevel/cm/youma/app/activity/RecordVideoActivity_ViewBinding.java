/*
 * Connects RecordVideoActivity to its layout. The constructor fills the six view fields and
 * attaches debouncing click listeners that call onClickRecordPause, onClickProgressBar,
 * onClickGallery and onClickCloseCamera. The four clickable views are also kept in this object's
 * fields, so unbind can remove their listeners. unbind nulls the activity's view fields and the
 * listeners, then hands over to the base binding; after that the activity's view fields are null.
 */
package com.zallevel.cm.youma.app.activity;

import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity_ViewBinding;

public class RecordVideoActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private RecordVideoActivity target;

  private View view2131361898;

  private View view2131361958;

  private View view2131361895;

  private View view2131361891;

  @UiThread
  public RecordVideoActivity_ViewBinding(RecordVideoActivity target) {
    // Binding against the decor view needs the activity's content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordVideoActivity_ViewBinding(final RecordVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // For a view that is both a field and a click target, one lookup finds it and castView checks
    // its type; a missing view or a wrong type throws with the given description.
    view = Utils.findRequiredView(source, R.id.imageViewRecordPause, "field 'imageViewRecordPause' and method 'onClickRecordPause'");
    target.imageViewRecordPause = Utils.castView(view, R.id.imageViewRecordPause, "field 'imageViewRecordPause'", ImageView.class);
    view2131361898 = view;
    // The debouncing listener drops a click that comes too soon after an accepted one, so a quick
    // double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecordPause();
      }
    });
    // Views with no click handler are looked up and type-checked in one step.
    target.surfaceViewRecord = Utils.findRequiredViewAsType(source, R.id.surfaceViewRecord, "field 'surfaceViewRecord'", SurfaceView.class);
    target.chronometerRecordTime = Utils.findRequiredViewAsType(source, R.id.chronometerRecordTime, "field 'chronometerRecordTime'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.relativeLayoutProgressbar, "field 'relativeLayoutProgressbar' and method 'onClickProgressBar'");
    target.relativeLayoutProgressbar = Utils.castView(view, R.id.relativeLayoutProgressbar, "field 'relativeLayoutProgressbar'", RelativeLayout.class);
    view2131361958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProgressBar();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imageViewGallery, "field 'imageViewGallery' and method 'onClickGallery'");
    target.imageViewGallery = Utils.castView(view, R.id.imageViewGallery, "field 'imageViewGallery'", ImageView.class);
    view2131361895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGallery();
      }
    });
    // The close view is bound only for its click, and the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.imageViewClose, "method 'onClickCloseCamera'");
    view2131361891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseCamera();
      }
    });
  }

  @Override
  public void unbind() {
    RecordVideoActivity target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so code that touches them after unbind would
    // fail.
    target.imageViewRecordPause = null;
    target.surfaceViewRecord = null;
    target.chronometerRecordTime = null;
    target.relativeLayoutProgressbar = null;
    target.progressBar = null;
    target.imageViewGallery = null;

    // Removing the listeners stops the views from holding references to the activity.
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
    view2131361958.setOnClickListener(null);
    view2131361958 = null;
    view2131361895.setOnClickListener(null);
    view2131361895 = null;
    view2131361891.setOnClickListener(null);
    view2131361891 = null;

    // The base binding clears its own bindings after this class has cleared the ones above.
    super.unbind();
  }
}
