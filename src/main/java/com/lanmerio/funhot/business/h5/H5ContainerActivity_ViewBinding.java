/*
 * Connects H5ContainerActivity's view fields and click handlers to its layout. The web view,
 * title, title bar, close text and floating back image are found by id and cast to their declared
 * types. The close and back views get click listeners that call onCloseClick and
 * onGobackBtnContentClick. unbind clears these fields and listeners and works only once.
 */
package com.lanmerio.funhot.business.h5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.h5.view.CustomWebView;

public class H5ContainerActivity_ViewBinding implements Unbinder {
  private H5ContainerActivity target;

  /**
   * Kept so unbind can detach the click listener later.
   */
  private View closeClickView;

  private View goBackClickView;

  @UiThread
  public H5ContainerActivity_ViewBinding(H5ContainerActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public H5ContainerActivity_ViewBinding(final H5ContainerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted description names the
    // field in that error.
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.aweb_view_custom_webview, "field 'customWebView'", CustomWebView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.aweb_text_close, "field 'awebTextClose' and method 'onCloseClick'");
    target.awebTextClose = Utils.castView(view, R.id.aweb_text_close, "field 'awebTextClose'", TextView.class);
    closeClickView = view;
    // ButterKnife's debouncing listener drops a repeat click arriving before the first one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    target.rlViewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'rlViewTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_go_back_content, "field 'ivGoBackContent' and method 'onGobackBtnContentClick'");
    target.ivGoBackContent = Utils.castView(view, R.id.iv_go_back_content, "field 'ivGoBackContent'", ImageView.class);
    goBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGobackBtnContentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    H5ContainerActivity target = this.target;
    // A second call throws because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customWebView = null;
    target.mTextTitle = null;
    target.awebTextClose = null;
    target.rlViewTitle = null;
    target.ivGoBackContent = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
    goBackClickView.setOnClickListener(null);
    goBackClickView = null;
  }
}
