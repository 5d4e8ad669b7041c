/*
 * Assigns HumitureFragment's bound fields from views found under a root view and routes clicks on
 * the three filter labels to onViewClicked. unbind reverses this by nulling those fields and
 * removing the click listeners.
 */
package com.normeno.app.saas.ui.fragment.humiture;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.normeno.app.saas.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class HumitureFragment_ViewBinding implements Unbinder {
  private HumitureFragment target;

  /**
   * Keeps references to the three clickable labels so unbind can remove their listeners.
   */
  private View dateFilterListener;
  private View areaFilterListener;
  private View otherFilterListener;

  /**
   * The Butterknife Utils lookups throw if a required id is missing from source, or if the view
   * there has a different type, so the layout must contain every one of these ids.
   */
  public HumitureFragment_ViewBinding(final HumitureFragment target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_filter_date, "field 'tvFilterDate' and method 'onViewClicked'");
    target.tvFilterDate = Utils.castView(view, R.id.tv_filter_date, "field 'tvFilterDate'", TextView.class);
    dateFilterListener = view;
    // DebouncingOnClickListener ignores clicks that follow another one too quickly, so a double
    // tap opens only one picker or popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter_area, "field 'tvFilterArea' and method 'onViewClicked'");
    target.tvFilterArea = Utils.castView(view, R.id.tv_filter_area, "field 'tvFilterArea'", TextView.class);
    areaFilterListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter_other, "field 'tvFilterOther' and method 'onViewClicked'");
    target.tvFilterOther = Utils.castView(view, R.id.tv_filter_other, "field 'tvFilterOther'", TextView.class);
    otherFilterListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.status_view_no_permission = Utils.findRequiredViewAsType(source, R.id.status_view_no_permission, "field 'status_view_no_permission'", StatusViewLayout.class);
    target.status_view_no_data = Utils.findRequiredViewAsType(source, R.id.status_view_no_data, "field 'status_view_no_data'", StatusViewLayout.class);
  }

  /**
   * Can only succeed once; a second call throws because target has already been set to null.
   */
  @Override
  public void unbind() {
    HumitureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to views after unbind.
    target.rv = null;
    target.refreshLayout = null;
    target.tvFilterDate = null;
    target.tvFilterArea = null;
    target.tvFilterOther = null;
    target.viewDivider = null;
    target.status_view_no_permission = null;
    target.status_view_no_data = null;

    dateFilterListener.setOnClickListener(null);
    dateFilterListener = null;
    areaFilterListener.setOnClickListener(null);
    areaFilterListener = null;
    otherFilterListener.setOnClickListener(null);
    otherFilterListener = null;
  }
}
