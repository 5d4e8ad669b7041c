/*
 * Binds the fragment's annotated view fields and later releases them. The constructor looks up
 * each id in the inflated source view and assigns the view, cast to its declared type, to the
 * fragment's field. unbind nulls those fields and drops the fragment reference, so the binding can
 * be released only once.
 */
package com.normeno.app.saas.ui.fragment.ykq;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.saas.R;
import com.normeno.app.saas.browser.X5WebView;

public class YKQBrowserFragment_ViewBinding implements Unbinder {
  private YKQBrowserFragment target;

  public YKQBrowserFragment_ViewBinding(YKQBrowserFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view is of
    // a different type. The quoted field name appears in that error message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mYkqWebView, "field 'mWebView'", X5WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mYkqProgressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mNetErrorView = Utils.findRequiredViewAsType(source, R.id.rl_ykq_browser_net_error_layout, "field 'mNetErrorView'", RelativeLayout.class);
    target.mNetErrorBack = Utils.findRequiredViewAsType(source, R.id.iv_net_error_back, "field 'mNetErrorBack'", ImageView.class);
    target.mAfreshLoad = Utils.findRequiredViewAsType(source, R.id.bt_afreshLoad, "field 'mAfreshLoad'", TextView.class);
  }

  @Override
  public void unbind() {
    YKQBrowserFragment target = this.target;
    // Calling unbind a second time fails here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a failure partway through still leaves the
    // binding marked as released.
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mNetErrorView = null;
    target.mNetErrorBack = null;
    target.mAfreshLoad = null;
  }
}
