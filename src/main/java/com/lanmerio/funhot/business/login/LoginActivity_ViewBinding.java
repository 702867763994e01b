/*
 * Binds LoginActivity's six view fields to the views found by id under a source view, and wires
 * the protocol text view to onViewClicked. The constructor does every lookup at once. unbind nulls
 * those fields, detaches the click listener and may run only once.
 */
package com.lanmerio.funhot.business.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.widgets.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is what marks the bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View protocolView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, with the quoted description in the
    // message, if the id is absent under source or the view has another type.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.login2_phone_edt, "field 'editPhone'", ClearEditText.class);
    target.editVerifiCode = Utils.findRequiredViewAsType(source, R.id.login_verifi_code_edt, "field 'editVerifiCode'", ClearEditText.class);
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.login_getcode_tv, "field 'tvGetCode'", TextView.class);
    target.imgLogin = Utils.findRequiredViewAsType(source, R.id.login_confirm_img, "field 'imgLogin'", TextView.class);
    // One lookup serves both the tvLoginProtocol field and the click wiring, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.login_protocol_tv, "field 'tvLoginProtocol' and method 'onViewClicked'");
    target.tvLoginProtocol = Utils.castView(view, R.id.login_protocol_tv, "field 'tvLoginProtocol'", TextView.class);
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.imgWechatLogin = Utils.findRequiredViewAsType(source, R.id.wechat_login_img, "field 'imgWechatLogin'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhone = null;
    target.editVerifiCode = null;
    target.tvGetCode = null;
    target.imgLogin = null;
    target.tvLoginProtocol = null;
    target.imgWechatLogin = null;

    // Clearing the listener drops the view's reference to the target along with the closure.
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
