/*
 * Points ShopNotificationActivity's tvContent field at the tv_content TextView inside the given
 * root view and sets it back to null on unbind.
 */
package com.normeno.app.saas.ui.activity.owner;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.saas.R;

public final class ShopNotificationActivity_ViewBinding implements Unbinder {
  private ShopNotificationActivity target;

  public ShopNotificationActivity_ViewBinding(ShopNotificationActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopNotificationActivity target = this.target;
    // The held target is nulled on the first unbind, so a second call throws rather than clearing
    // the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
