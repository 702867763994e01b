/*
 * ButterKnife binding for WebErrorView. The constructor finds the required retry text, stores it
 * in the view's field and attaches a debounced click listener that calls onClick. unbind clears
 * both and may run only once.
 */
package com.lanmerio.funhot.business.h5.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class WebErrorView_ViewBinding implements Unbinder {
  private WebErrorView target;

  private View retryView;

  @UiThread
  public WebErrorView_ViewBinding(WebErrorView target) {
    this(target, target);
  }

  @UiThread
  public WebErrorView_ViewBinding(final WebErrorView target, View source) {
    this.target = target;

    View view;
    // Throws with the given description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.vne_text_retry, "field 'vneTextRetry' and method 'onClick'");
    target.vneTextRetry = Utils.castView(view, R.id.vne_text_retry, "field 'vneTextRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebErrorView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vneTextRetry = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
