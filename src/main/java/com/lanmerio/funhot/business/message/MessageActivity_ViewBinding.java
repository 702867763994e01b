/*
 * Binds MessageActivity's three annotated view fields by looking up their ids in a source view,
 * which by default is the window's decor view, and clears them again on unbind. A missing id makes
 * the lookup fail with the field name in its message. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.lanmerio.funhot.business.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmerio.funhot.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.commonui_page_tile_tv, "field 'mTitle'", TextView.class);
    target.titleLine = Utils.findRequiredView(source, R.id.commonui_page_bottom_line, "field 'titleLine'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.titleLine = null;
    target.mRecyclerView = null;
  }
}
