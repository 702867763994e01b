/*
 * Binds the grid view of HomeImgItemLayout. The constructor runs the base binding first, then
 * looks up multi_pic_ngimages in source and stores it in multiImages, failing if it is missing or
 * not a NineGridImageView. unbind clears the field and then the base bindings.
 */
package com.lanmerio.funhot.business.home.widget;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.multiimage.NineGridImageView;

public class HomeImgItemLayout_ViewBinding extends BaseHomeItemLayout_ViewBinding {
  private HomeImgItemLayout target;

  @UiThread
  public HomeImgItemLayout_ViewBinding(HomeImgItemLayout target) {
    this(target, target);
  }

  @UiThread
  public HomeImgItemLayout_ViewBinding(HomeImgItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.multiImages = Utils.findRequiredViewAsType(source, R.id.multi_pic_ngimages, "field 'multiImages'", NineGridImageView.class);
  }

  @Override
  public void unbind() {
    HomeImgItemLayout target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiImages = null;

    super.unbind();
  }
}
