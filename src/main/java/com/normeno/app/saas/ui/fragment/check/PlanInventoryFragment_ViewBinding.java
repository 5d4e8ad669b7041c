/*
 * Binds the fragment's three view fields and the back button's click when it is constructed, and
 * clears them in unbind. The back click reaches onViewClicked through DebouncingOnClickListener,
 * which drops rapid repeat taps. A second unbind throws, because the first one clears target.
 */
package com.normeno.app.saas.ui.fragment.check;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.normeno.app.saas.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class PlanInventoryFragment_ViewBinding implements Unbinder {
  private PlanInventoryFragment target;

  private View backView;

  public PlanInventoryFragment_ViewBinding(final PlanInventoryFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.rvPlanBill = Utils.findRequiredViewAsType(source, R.id.rv_plan_bill, "field 'rvPlanBill'", RecyclerView.class);
    target.srlPlanBill = Utils.findRequiredViewAsType(source, R.id.srl_plan_bill, "field 'srlPlanBill'", SmartRefreshLayout.class);
    target.svl_plan_bill = Utils.findRequiredViewAsType(source, R.id.svl_plan_bill, "field 'svl_plan_bill'", StatusViewLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_plan_inventory_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlanInventoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlanBill = null;
    target.srlPlanBill = null;
    target.svl_plan_bill = null;

    // backView is kept only so its listener can be detached here.
    backView.setOnClickListener(null);
    backView = null;
  }
}
