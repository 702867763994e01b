/*
 * Binds the views of the recording screen to fields of a RecordActivity and sends their clicks to
 * its onClick method. The constructor finds each view by id inside a source view and casts it to
 * the field's type. For the eight clickable views, it also keeps the View and attaches a
 * DebouncingOnClickListener that calls target.onClick. unbind reverses this: it nulls the twelve
 * activity fields, removes the eight listeners and drops the saved views. A second call to unbind
 * throws, because target is already null.
 */
package com.lanmerio.funhot.business.publish.video.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentevio.recordlib.view.MVideoSurfaceView;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.video.edit.EditUIGroup;
import com.lanmerio.funhot.business.publish.video.record.widget.ItemImageWithTextView;
import com.lanmerio.funhot.business.publish.video.record.widget.RecordTimelineView;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, and that null is how a repeated unbind
   * is detected.
   */
  private RecordActivity target;

  /**
   * This and the following View fields exist only so unbind can detach click listeners later. The
   * activity's own fields are cleared separately.
   */
  private View videoViewView;

  private View ivCancelView;

  private View btnShotView;

  private View btnSwitchCameraView;

  private View btnSwitchFilterView;

  private View btnBeautyView;

  private View btnDeleteView;

  private View btnFinishView;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Uses the window's decor view as the search root, so every id in the content view can be
    // found. The content must therefore already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // The lookup and the cast are separate steps because the raw View is also needed for the
    // listener. The quoted text only appears in the error that is raised when the id is missing or
    // the type does not match.
    view = Utils.findRequiredView(source, R.id.video_view, "field 'videoView' and method 'onClick'");
    target.videoView = Utils.castView(view, R.id.video_view, "field 'videoView'", MVideoSurfaceView.class);
    videoViewView = view;
    // A debouncing listener filters out rapid repeat taps before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight listeners call the same onClick, so that method has to tell the buttons apart
        // by the id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are bound by type in one call. No View reference is kept for
    // them, since there is no listener to remove.
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_shot, "field 'btnShot' and method 'onClick'");
    target.btnShot = Utils.castView(view, R.id.btn_shot, "field 'btnShot'", ImageView.class);
    btnShotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_camera, "field 'btnSwitchCamera' and method 'onClick'");
    target.btnSwitchCamera = Utils.castView(view, R.id.btn_switch_camera, "field 'btnSwitchCamera'", ItemImageWithTextView.class);
    btnSwitchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_filter, "field 'btnSwitchFilter' and method 'onClick'");
    target.btnSwitchFilter = Utils.castView(view, R.id.btn_switch_filter, "field 'btnSwitchFilter'", ItemImageWithTextView.class);
    btnSwitchFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_beauty, "field 'btnBeauty' and method 'onClick'");
    target.btnBeauty = Utils.castView(view, R.id.btn_beauty, "field 'btnBeauty'", ItemImageWithTextView.class);
    btnBeautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ItemImageWithTextView.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onClick'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", ItemImageWithTextView.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recordTimelineView = Utils.findRequiredViewAsType(source, R.id.progress_record_time, "field 'recordTimelineView'", RecordTimelineView.class);
    target.llEditUI = Utils.findRequiredViewAsType(source, R.id.ll_edit_ui, "field 'llEditUI'", EditUIGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that any later call to unbind fails at the guard above.
    this.target = null;

    target.videoView = null;
    target.ivCancel = null;
    target.tvCountdown = null;
    target.btnShot = null;
    target.btnSwitchCamera = null;
    target.btnSwitchFilter = null;
    target.btnBeauty = null;
    target.tvRecordTime = null;
    target.btnDelete = null;
    target.btnFinish = null;
    target.recordTimelineView = null;
    target.llEditUI = null;

    // Each listener object holds the activity through its captured target. Removing the listener,
    // as well as nulling the field, keeps these views from holding on to the activity.
    videoViewView.setOnClickListener(null);
    videoViewView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    btnShotView.setOnClickListener(null);
    btnShotView = null;
    btnSwitchCameraView.setOnClickListener(null);
    btnSwitchCameraView = null;
    btnSwitchFilterView.setOnClickListener(null);
    btnSwitchFilterView = null;
    btnBeautyView.setOnClickListener(null);
    btnBeautyView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
  }
}
