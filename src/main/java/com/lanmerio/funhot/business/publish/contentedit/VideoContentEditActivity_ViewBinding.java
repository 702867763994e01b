/*
 * Binds the edit screen's five views from a root view into the activity's fields, and clears them
 * again on unbind.
 */
package com.lanmerio.funhot.business.publish.contentedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class VideoContentEditActivity_ViewBinding implements Unbinder {

  private VideoContentEditActivity target;

  @UiThread
  public VideoContentEditActivity_ViewBinding(VideoContentEditActivity target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoContentEditActivity_ViewBinding(VideoContentEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type, and the
    // message names the field.
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.video_content_edit_cancel_button, "field 'mCancelButton'", TextView.class);
    target.mPostButton = Utils.findRequiredViewAsType(source, R.id.video_content_edit_post_button, "field 'mPostButton'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.video_content_edit_editText, "field 'mEditText'", EditText.class);
    target.mVideoCover = Utils.findRequiredViewAsType(source, R.id.video_content_edit_video_cover, "field 'mVideoCover'", ImageView.class);
    target.mCoverEditButton = Utils.findRequiredViewAsType(source, R.id.video_content_edit_cover_edit_button, "field 'mCoverEditButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoContentEditActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButton = null;
    target.mPostButton = null;
    target.mEditText = null;
    target.mVideoCover = null;
    target.mCoverEditButton = null;
  }
}
