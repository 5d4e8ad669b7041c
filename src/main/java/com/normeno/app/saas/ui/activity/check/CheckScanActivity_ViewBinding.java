/*
 * Binds the CheckScanActivity tab layout view by ID on construction and clears it on unbind; a
 * second unbind throws IllegalStateException because the target is already null.
 */
package com.normeno.app.saas.ui.activity.check;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.normeno.app.saas.R;

public class CheckScanActivity_ViewBinding implements Unbinder {
  private CheckScanActivity target;

  public CheckScanActivity_ViewBinding(CheckScanActivity target, View source) {
    this.target = target;

    target.ctlCheckScanTab = Utils.findRequiredViewAsType(source, R.id.ctl_check_scan_tab, "field 'ctlCheckScanTab'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    CheckScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctlCheckScanTab = null;
  }
}
