/*
 * Binds a DownloadDialog's three view fields and wires its button's click to target.onClick.
 * ButterKnife's required-view helpers throw if an id is missing or has the wrong type. unbind
 * clears the fields and the listener, and it may run only once.
 */
package com.lanmerio.funhot.business.upgrade.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class DownloadDialog_ViewBinding implements Unbinder {
  private DownloadDialog target;

  private View downloadButton;

  @UiThread
  public DownloadDialog_ViewBinding(DownloadDialog target) {
    // The one-argument form looks views up in the dialog window's decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadDialog_ViewBinding(final DownloadDialog target, View source) {
    this.target = target;

    View view;
    target.mDuPbProgress = Utils.findRequiredViewAsType(source, R.id.du_pb_progress, "field 'mDuPbProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.du_btn_bg_download, "field 'mDuBtnBgDownload' and method 'onClick'");
    target.mDuBtnBgDownload = Utils.castView(view, R.id.du_btn_bg_download, "field 'mDuBtnBgDownload'", TextView.class);
    // The button is kept here so unbind can remove its click listener.
    downloadButton = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so onClick is not fired twice
    // for one tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mDuTextPercent = Utils.findRequiredViewAsType(source, R.id.du_text_percent, "field 'mDuTextPercent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadDialog target = this.target;
    // A second call finds target already null and throws, which keeps the clean-up from running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDuPbProgress = null;
    target.mDuBtnBgDownload = null;
    target.mDuTextPercent = null;

    downloadButton.setOnClickListener(null);
    downloadButton = null;
  }
}
