/*
 * Shows a paged list of check plans that loads more pages on scroll and starts again from page 1
 * on pull-to-refresh. loadData builds the request body from page, pageSize and the user's organ
 * sign and hands it to the presenter. The presenter answers through showCheckList or
 * showNetworkError, and showCheckList replaces or appends the adapter data and stores whether more
 * pages exist. Tapping a plan opens the plan screen with that item and finishes this activity.
 */
package com.normeno.app.saas.ui.fragment.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.app.saas.contract.check.CheckContract;
import com.normeno.app.saas.presenter.check.PlanInventoryPresenter;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.ui.activity.check.CheckPlanActivity;
import com.normeno.app.saas.ui.adapter.check.PlanInventoryAdapter;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMvpFragment;
import com.normeno.lib.log.DensityUtils;
import com.normeno.lib.widgets.ListDividerDecoration;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.util.List;

import okhttp3.RequestBody;

public class PlanInventoryFragment extends BaseMvpFragment<PlanInventoryPresenter> implements OnRefreshLoadMoreListener, CheckContract.View {

    @BindView(R.id.rv_plan_bill)
    RecyclerView rvPlanBill;
    @BindView(R.id.srl_plan_bill)
    SmartRefreshLayout srlPlanBill;

    @BindView(R.id.svl_plan_bill)
    StatusViewLayout svl_plan_bill;

    private PlanInventoryAdapter adapter;
    /**
     * A 1-based index sent as pageNum. It returns to 1 on refresh and rises only in onLoadMore.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts false, so onLoadMore never advances the page until showCheckList has reported more data.
     */
    private boolean hasMore;

    public static PlanInventoryFragment newInstance() {
        return new PlanInventoryFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        return PlanInventoryPresenter.create();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        rvPlanBill.setLayoutManager(new LinearLayoutManager(mActivity));
        initRefreshLayout(srlPlanBill);
        srlPlanBill.setOnRefreshLoadMoreListener(this);
        // Separates items with a 10 dp transparent gap.
        ListDividerDecoration decoration = new ListDividerDecoration(requireContext(), DensityUtils.dp2px(10.0F));
        decoration.setDividerColor(R.color.transparent);
        rvPlanBill.addItemDecoration(decoration);

        // Retry reloads the current page number.
        svl_plan_bill.setOnRetryListener(this::onRetry);

        adapter = new PlanInventoryAdapter(R.layout.item_plan_inventory);

        rvPlanBill.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onRetry(View view) {
        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the field adapter, then passes it to the plan screen under "data".
        CheckListBean item = (CheckListBean) this.adapter.getItem(position);
        Intent intent = new Intent(mActivity, CheckPlanActivity.class);
        intent.putExtra("data", item);
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity exists, after initView has set up the list.
        loadData();
    }

    private void loadData() {
        // The loading indicator is shown before each request, including refreshes and later pages.
        showLoading(mActivity.getResources().getString(R.string.loading));
        RequestBody body = RequestParams.builder()
                .put("pageSize", pageSize)
                .put("pageNum", page)
                .put("mobileState", 0)
                .put("organsign", AppPreferences.getInstance().getUserInfo().getOrganSign())
                .build();
        mPresenter.loadCheckList(body, page);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the request ask for the first page again.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With nothing left, the layout shows no more data and no request is sent.
        if (!hasMore) {
            refreshLayout.setNoMoreData(true);
        } else {
            page += 1;
            loadData();
        }
    }

    @Override
    public void showCheckList(List<CheckListBean> list, boolean hasMore, boolean isFirstPage) {
        // A first page replaces the list and later pages append. The empty view shows only when
        // the adapter ends up with no items, e.g. an empty first page.
        if (isFirstPage) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
        if (adapter.getItemCount() > 0) {
            svl_plan_bill.showContent();
        } else {
            svl_plan_bill.showEmpty();
        }
        // Stored last; it only controls the next onLoadMore call.
        this.hasMore = hasMore;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan_inventory;
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // The status layout switches to its error view, whose retry calls loadData again.
        svl_plan_bill.showError();
    }


    @OnClick(R.id.ll_plan_inventory_back)
    public void onViewClicked() {
        // Hides the soft keyboard before the activity finishes.
        hideSoftInput();
        requireActivity().finish();
    }
}
