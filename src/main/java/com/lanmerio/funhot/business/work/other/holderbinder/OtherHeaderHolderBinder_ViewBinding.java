/*
 * Looks up the four header views by id inside a source view and stores them in an
 * OtherHeaderHolderBinder's fields. unbind clears those fields again.
 */
package com.lanmerio.funhot.business.work.other.holderbinder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.work.other.widget.OtherMenuItem;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class OtherHeaderHolderBinder_ViewBinding implements Unbinder {
  private OtherHeaderHolderBinder target;

  @UiThread
  public OtherHeaderHolderBinder_ViewBinding(OtherHeaderHolderBinder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class, and the quoted field name goes into that error message.
    target.imgAdvatar = Utils.findRequiredViewAsType(source, R.id.other_user_advatar_tv, "field 'imgAdvatar'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.other_user_nickname_tv, "field 'tvNickName'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.other_user_sign_tv, "field 'tvSign'", TextView.class);
    target.menuItem = Utils.findRequiredViewAsType(source, R.id.other_user_menu_ll, "field 'menuItem'", OtherMenuItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherHeaderHolderBinder target = this.target;
    // Clearing target before the fields makes a second unbind fail instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAdvatar = null;
    target.tvNickName = null;
    target.tvSign = null;
    target.menuItem = null;
  }
}
