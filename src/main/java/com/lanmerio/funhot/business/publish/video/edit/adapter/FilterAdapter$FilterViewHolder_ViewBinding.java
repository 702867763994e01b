/*
 * Connects the three views of a FilterViewHolder to its item, icon and name fields through
 * ButterKnife and clears them again on unbind. ButterKnife.bind in FilterViewHolder runs the
 * constructor, and each lookup fails with an exception naming the field if its id is absent or the
 * view has the wrong type.
 */
package com.lanmerio.funhot.business.publish.video.edit.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.view.RoundedImageView;

public class FilterAdapter$FilterViewHolder_ViewBinding implements Unbinder {
  private FilterAdapter.FilterViewHolder target;

  @UiThread
  public FilterAdapter$FilterViewHolder_ViewBinding(FilterAdapter.FilterViewHolder target,
      View source) {
    this.target = target;

    target.item = Utils.findRequiredViewAsType(source, R.id.ll_search_header_item, "field 'item'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.img_search_header_item_icon, "field 'icon'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.txt_search_header_item_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterAdapter.FilterViewHolder target = this.target;
    // Single-use: once target has been cleared, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
    target.icon = null;
    target.name = null;
  }
}
