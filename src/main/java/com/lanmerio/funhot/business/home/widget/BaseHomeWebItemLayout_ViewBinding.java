/*
 * Fills BaseHomeWebItemLayout's three view fields from their ids under a source view, the layout
 * itself in the one-argument form, and clears them on unbind; a missing id or wrong widget class
 * makes the lookup fail.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class BaseHomeWebItemLayout_ViewBinding implements Unbinder {
  private BaseHomeWebItemLayout target;

  @UiThread
  public BaseHomeWebItemLayout_ViewBinding(BaseHomeWebItemLayout target) {
    this(target, target);
  }

  @UiThread
  public BaseHomeWebItemLayout_ViewBinding(BaseHomeWebItemLayout target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.home_web_common_title, "field 'tvTitle'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.home_web_common_from_tv, "field 'tvFrom'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.home_web_common_more_img, "field 'imgMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a repeated unbind throw IllegalStateException; afterwards the
    // layout's fields are null.
    BaseHomeWebItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvFrom = null;
    target.imgMore = null;
  }
}
