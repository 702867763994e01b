/*
 * Binds the six views of the video cut screen into CutVideoActivity's fields by id, and nulls them
 * all again in unbind.
 */
package com.lanmerio.funhot.business.publish.cut;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivano.core.view.SureTextureView;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.cut.widget.DragScaleView;

public class CutVideoActivity_ViewBinding implements Unbinder {
  private CutVideoActivity target;

  @UiThread
  public CutVideoActivity_ViewBinding(CutVideoActivity target) {
    // For an activity, the root is its window's decor view, so the content layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CutVideoActivity_ViewBinding(CutVideoActivity target, View source) {
    this.target = target;

    // Every lookup is required: an id missing from the layout, or a view of another type, throws
    // with the field name in the message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.cut_video_back_img, "field 'imgBack'", ImageView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.cut_video_next_tv, "field 'tvNext'", TextView.class);
    target.sureTextureView = Utils.findRequiredViewAsType(source, R.id.cut_video_texture, "field 'sureTextureView'", SureTextureView.class);
    target.cutVideoRecy = Utils.findRequiredViewAsType(source, R.id.cut_video_recy, "field 'cutVideoRecy'", RecyclerView.class);
    target.dragScaleView = Utils.findRequiredViewAsType(source, R.id.cut_video_dragscaleview, "field 'dragScaleView'", DragScaleView.class);
    target.txtSelectTime = Utils.findRequiredViewAsType(source, R.id.cut_video_had_selected_time_tv, "field 'txtSelectTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CutVideoActivity target = this.target;
    // Unbinding twice throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.imgBack = null;
    target.tvNext = null;
    target.sureTextureView = null;
    target.cutVideoRecy = null;
    target.dragScaleView = null;
    target.txtSelectTime = null;
  }
}
