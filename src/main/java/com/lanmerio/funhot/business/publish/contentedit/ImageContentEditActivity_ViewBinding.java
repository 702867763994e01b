/*
 * Fills ImageContentEditActivity's cancel and post buttons, text field and image grid from its
 * layout by id, each lookup failing with an exception naming the field when the view is missing or
 * of another class, and clears those fields on unbind.
 */
package com.lanmerio.funhot.business.publish.contentedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class ImageContentEditActivity_ViewBinding implements Unbinder {
  private ImageContentEditActivity target;

  @UiThread
  public ImageContentEditActivity_ViewBinding(ImageContentEditActivity target) {
    // Without an explicit source the activity window's decor view is searched, so the layout must
    // already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageContentEditActivity_ViewBinding(ImageContentEditActivity target, View source) {
    this.target = target;

    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.content_edit_cancel_button, "field 'mCancelButton'", TextView.class);
    target.mPostButton = Utils.findRequiredViewAsType(source, R.id.content_edit_post_button, "field 'mPostButton'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.content_edit_editText, "field 'mEditText'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_edit_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageContentEditActivity target = this.target;
    // Works once; a second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButton = null;
    target.mPostButton = null;
    target.mEditText = null;
    target.mRecyclerView = null;
  }
}
