/*
 * Looks up the nine tab views of an OtherMenuItem by id and stores them in its fields, then clears
 * them on unbind.
 */
package com.lanmerio.funhot.business.work.other.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class OtherMenuItem_ViewBinding implements Unbinder {
  private OtherMenuItem target;

  /**
   * The widget's own subtree is searched here, matching the bind call in onFinishInflate that
   * passes the widget as both target and source.
   */
  @UiThread
  public OtherMenuItem_ViewBinding(OtherMenuItem target) {
    this(target, target);
  }

  @UiThread
  public OtherMenuItem_ViewBinding(OtherMenuItem target, View source) {
    this.target = target;

    // Each lookup throws when an id is missing or, for the typed ones, when the view is of another
    // class. The error message names the field.
    target.flPass = Utils.findRequiredViewAsType(source, R.id.other_had_pass_ll, "field 'flPass'", FrameLayout.class);
    target.tvPass = Utils.findRequiredViewAsType(source, R.id.other_had_pass_tv, "field 'tvPass'", TextView.class);
    // Indicators are fetched as plain View with no type check, matching the View type of those
    // fields.
    target.vPass = Utils.findRequiredView(source, R.id.other_had_pass_selected_view, "field 'vPass'");
    target.flAudit = Utils.findRequiredViewAsType(source, R.id.other_audit_ll, "field 'flAudit'", FrameLayout.class);
    target.tvAudit = Utils.findRequiredViewAsType(source, R.id.other_audit_tv, "field 'tvAudit'", TextView.class);
    target.vAudit = Utils.findRequiredView(source, R.id.other_audit_selected_view, "field 'vAudit'");
    target.flNoPass = Utils.findRequiredViewAsType(source, R.id.other_no_pass_ll, "field 'flNoPass'", FrameLayout.class);
    target.tvNoPass = Utils.findRequiredViewAsType(source, R.id.other_no_pass_tv, "field 'tvNoPass'", TextView.class);
    target.vNoPass = Utils.findRequiredView(source, R.id.other_no_pass_selected_view, "field 'vNoPass'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherMenuItem target = this.target;
    // Nulling target first makes a second unbind throw. The fields are then cleared, so the widget
    // holds no child references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flPass = null;
    target.tvPass = null;
    target.vPass = null;
    target.flAudit = null;
    target.tvAudit = null;
    target.vAudit = null;
    target.flNoPass = null;
    target.tvNoPass = null;
    target.vNoPass = null;
  }
}
