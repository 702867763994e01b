/*
 * Binds the image and close-button views of a content edit image tile into the renderer's fields
 * by id, and clears them again in unbind.
 */
package com.lanmerio.funhot.business.publish.contentedit.holderbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class ContentEditImageItemHolderBinder_ViewBinding implements Unbinder {
  private ContentEditImageItemHolderBinder target;

  @UiThread
  public ContentEditImageItemHolderBinder_ViewBinding(ContentEditImageItemHolderBinder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the view or the view is not
    // an ImageView.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.content_edit_image_item_imageView, "field 'mImageView'", ImageView.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.content_edit_image_item_close_button, "field 'mCloseButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentEditImageItemHolderBinder target = this.target;
    // A second unbind throws, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mCloseButton = null;
  }
}
