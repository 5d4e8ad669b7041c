/*
 * Finds the activity's five views by id in the given root and stores them in its fields. unbind
 * nulls those fields and forgets the activity, so a second unbind throws IllegalStateException.
 */
package com.normeno.app.saas.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.saas.R;

public class YKQBrowserActivity_ViewBinding implements Unbinder {
  private YKQBrowserActivity target;

  public YKQBrowserActivity_ViewBinding(YKQBrowserActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not the requested class,
    // and the quoted field name goes into that error message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mYkqWebView, "field 'mWebView'", X5WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mYkqProgressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mNetErrorView = Utils.findRequiredViewAsType(source, R.id.rl_ykq_browser_net_error_layout, "field 'mNetErrorView'", RelativeLayout.class);
    target.mNetErrorBack = Utils.findRequiredViewAsType(source, R.id.iv_net_error_back, "field 'mNetErrorBack'", ImageView.class);
    target.mAfreshLoad = Utils.findRequiredViewAsType(source, R.id.bt_afreshLoad, "field 'mAfreshLoad'", TextView.class);
  }

  @Override
  public void unbind() {
    YKQBrowserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mNetErrorView = null;
    target.mNetErrorBack = null;
    target.mAfreshLoad = null;
  }
}
