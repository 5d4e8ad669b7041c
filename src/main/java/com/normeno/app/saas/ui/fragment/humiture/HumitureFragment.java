/*
 * Shows a paged list of humiture records that can be filtered by a date range, an area and a sort
 * order, and opens an "addHumidity" page when a record is tapped. initView sets up the list, reads
 * the cached areas and asks for fresh ones, then calls resetPaging. resetPaging's autoRefresh
 * fires onRefresh, which calls requestRecords(1). The presenter answers through showHumiture and
 * showAreas. Each filter handler updates startDate/endDate, selectedAreaId or sortOrder, then
 * calls resetPaging to reload from page 1. An RxBus event with code 1001 also reloads page 1, and
 * the fragment is registered with RxBus from initView until onDestroy.
 */
package com.normeno.app.saas.ui.fragment.humiture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.humiture.AreaBean;
import com.normeno.app.saas.bean.humiture.DateOptionalBean;
import com.normeno.app.saas.bean.humiture.HumitureResponseBean;
import com.normeno.app.saas.contract.humiture.HumitureContract;
import com.normeno.app.saas.presenter.humiture.HumiturePresenter;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.flutterplugin.PageRouter;
import com.normeno.app.saas.ui.adapter.humiture.HumitureRecordListAdapter;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.widget.dialog.PickerDialogs;
import com.normeno.app.saas.widget.popwindow.DateItem;
import com.normeno.app.saas.widget.popwindow.HomeDatePopup;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMvpFragment;
import com.normeno.lib.log.CalendarUtils;
import com.normeno.lib.log.DateUtils;
import com.normeno.lib.log.ToastUtils;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import razerdp.basepopup.BasePopupWindow;

/**
 * 温湿度记录界面
 */
public class HumitureFragment extends BaseMvpFragment<HumiturePresenter> implements
        OnItemClickListener, OnLoadMoreListener, OnRefreshListener, HumitureContract.View {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_filter_date)
    TextView tvFilterDate;
    @BindView(R.id.tv_filter_area)
    TextView tvFilterArea;
    @BindView(R.id.tv_filter_other)
    TextView tvFilterOther;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.status_view_no_permission)
    StatusViewLayout status_view_no_permission;
    @BindView(R.id.status_view_no_data)
    StatusViewLayout status_view_no_data;

    private HumitureRecordListAdapter recordAdapter;

    /**
     * Last page number confirmed by showHumiture; onLoadMore asks for the page after it, so it
     * only moves forward once a response arrives.
     */
    private int pageIndex = 1;
    /**
     * Set in initDateFilter from the user's drugstore info. Value 1 or 3 chooses the area filter
     * key, the area label and the storeType passed to the next page; other values leave the filter
     * key empty and open nothing on tap.
     */
    private int organSignType;
    /**
     * Indexes into the picker's year list and per-year month list, starting at the current year
     * and month, so the picker reopens on the last choice.
     */
    private int selectedYearIndex = DateOptionalBean.getCurrentYearForIndex(CalendarUtils.getCurrentYear());
    private int selectedMonthIndex = DateOptionalBean.getCurrentMonthForIndex(CalendarUtils.getCurrentYear(),CalendarUtils.getCurrentMonth());
    private List<HumitureResponseBean.HumitureRecordBean> records = new ArrayList<>();
    private List<AreaBean> areaList;
    private List<DateItem> areaFilterItems;
    /**
     * Static, so the two sort options and their selected flags are shared by every instance;
     * position 0 starts selected and means descending order.
     */
    private static final List<DateItem> popupItems = new ArrayList<>();

    /**
     * Range sent with every record request in yyyy-MM-dd form, filled by updateDateRange before
     * the first load.
     */
    private String startDate = "";
    private String endDate = "";
    private String sortOrder = "desc";
    /**
     * Stays null until an area is picked in the area popup.
     */
    private String selectedAreaId = null;

    static {
        popupItems.add(new DateItem("", true));
        popupItems.add(new DateItem(""));
    }

    public static HumitureFragment newInstance() {
        Bundle args = new Bundle();

        HumitureFragment fragment = new HumitureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return HumiturePresenter.create();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initRefreshLayout(refreshLayout);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Must run before requestOrganList and resetPaging, because it sets organSignType and the
        // date range that both of them read.
        initDateFilter();

        rv.setLayoutManager(new LinearLayoutManager(mContext));

        recordAdapter = new HumitureRecordListAdapter(records);
        rv.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(this);

        // Gives the area popup data from the previous session before the network reply to
        // requestOrganList arrives.
        areaList = AppPreferences.getInstance().getAreaList();
        requestOrganList();

        // Runs last so the adapter, dates and organSignType are already set when the refresh
        // triggers the first request.
        resetPaging();

        status_view_no_permission.showContent();

        // Needed so receive() gets code 1001 events; onDestroy undoes it.
        RxBus.getDefault().register(this);
    }

    /**
     * Clears the shown rows and starts a refresh, whose onRefresh callback loads page 1 with the
     * current filters.
     */
    private void resetPaging() {
        pageIndex = 1;
        recordAdapter.setNewData(null);
        refreshLayout.autoRefresh();
    }

    private void initDateFilter() {
        tvFilterDate.setText(CalendarUtils.getCurrentYear() + ""+CalendarUtils.getCurrentMonth()+"");
        updateDateRange(CalendarUtils.getCurrentYear(), CalendarUtils.getCurrentMonth());

        organSignType = AppPreferences.getInstance().getUserInfo().getSaasDrugstoreDto().getOrganSignType();
    }

    /**
     * A month above 0 covers that month's first to last day; the picker passes -1 for a whole
     * year, which gives January 1 to December 31 of selectedYear.
     */
    private void updateDateRange(int selectedYear, int selectedMonth) {
        if (selectedMonth > 0) {
            Date date = DateUtils.getFirstDayOfMonth(selectedYear, selectedMonth);
            Date lastDate = DateUtils.getLastDayOfMonth(selectedYear, selectedMonth);
            startDate = DateUtils.format(date, "yyyy-MM-dd");
            endDate = DateUtils.format(lastDate, "yyyy-MM-dd");
        } else {
            startDate = selectedYear + "-01-01";
            endDate = selectedYear + "-12-31";
        }
    }

    @OnClick({R.id.tv_filter_date, R.id.tv_filter_area, R.id.tv_filter_other})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_filter_date:
                showDatePicker();
                break;
            case R.id.tv_filter_area:
                showAreaPopup();
                break;
            case R.id.tv_filter_other:
                showOtherPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one page request of 10 rows using every current filter; the presenter returns the
     * result to showHumiture along with the same page number.
     */
    private void requestRecords(int pageIndex) {
        String filterType = "";
        // The area id goes under a different key for organSignType 1 and 3.
        if (organSignType == 1) {
            filterType = "areaId";
        }else if (organSignType == 3) {
            filterType = "areaSearchPref";
        }

        RequestBody body = RequestParams.builder()
                .put("organsign", AppPreferences.getInstance().getUserInfo().getOrganSign())
                .put("startDate", startDate)
                .put("endDate", endDate)
                .put("sort", sortOrder)
                .put(filterType, selectedAreaId)
                .put("page", pageIndex)
                .put("rows", 10)
                .build();
        mPresenter.loadHumiture(body, pageIndex);
    }

    /**
     * Asks for up to 50 areas on the first page; the reply arrives in showAreas.
     */
    private void requestOrganList() {
        RequestBody body = RequestParams.builder()
                .put("bussinessId", 20026)
                .put("pageSize", 50)
                .put("pageNum", 1)
                .build();
        mPresenter.loadAreas(body, organSignType);

        if (organSignType == 1) {
            tvFilterArea.setText("");
        }else if (organSignType == 3) {
            tvFilterArea.setText("");
        }
    }

    private void showAreaPopup() {
        // Without any areas there is nothing to list, so it asks again and shows a toast instead
        // of opening the popup.
        if (areaList == null || areaList.size() == 0) {
            requestOrganList();
            ToastUtils.showShort("");
            return;
        }
        tvFilterArea.setSelected(true);
        // Built once from areaList and kept afterwards, so popup positions match areaList
        // positions as they were when the list was built.
        List<DateItem> items = areaFilterItems;
        if (items == null) {
            items = new ArrayList<>();
            for (int i = 0; i < areaList.size(); i++) {
                AreaBean area = areaList.get(i);
                items.add(new DateItem(area.getViewName()));

            }
            areaFilterItems = items;
        }
        HomeDatePopup popup = new HomeDatePopup(mContext, items);
        popup.showPopupWindow(viewDivider);
        popup.setListener(this::onAreaSelected);
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvFilterArea.setSelected(false);
            }
        });
    }

    /**
     * Marks the tapped row, stores that area's id and name, and reloads from page 1 with the new
     * filter.
     */
    private void onAreaSelected(int position) {
        updateSelection(areaFilterItems, position);
        selectedAreaId = areaList.get(position).getId();
        tvFilterArea.setText(areaList.get(position).getViewName());
        resetPaging();
    }

    /**
     * Leaves exactly one item selected, the one at position; a position outside the list clears
     * every item.
     */
    private void updateSelection(List<DateItem> items, int position) {
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                items.get(i).setSelected(true);
            } else {
                items.get(i).setSelected(false);
            }
        }
    }

    private void showOtherPopup() {
        tvFilterOther.setSelected(true);
        HomeDatePopup popup = new HomeDatePopup(mContext, popupItems);
        popup.showPopupWindow(viewDivider);
        popup.setListener(this::onOtherSelected);
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvFilterOther.setSelected(false);
            }
        });
    }

    /**
     * Position 0 means descending order and any other position means ascending, then the list
     * reloads from page 1.
     */
    private void onOtherSelected(int position) {
        updateSelection(popupItems, position);
        if (position == 0) {
            sortOrder = "desc";
        } else{
            sortOrder = "asc";
        }

        tvFilterOther.setText(popupItems.get(position).getLabel());
        resetPaging();
    }

    /**
     * Month options are listed per year, so the saved indexes restore both wheels; a confirmed
     * choice updates the label, the date range and the list.
     */
    private void showDatePicker() {
        PickerDialogs.showOptionsPicker(
                mContext,
                DateOptionalBean.getDateOptionalByYear(),
                DateOptionalBean.getDateOptionalByMonth(),
                null,
                selectedYearIndex, selectedMonthIndex, 0,
                new PickerDialogs.OptionsSelectListener() {
                    @Override
                    public void onOptionsSelected(int yearSelected,
                                                  int monthSelected,
                                                  int daySelected) {

                        selectedYearIndex = yearSelected;
                        selectedMonthIndex = monthSelected;

                        String year = DateOptionalBean.getDateOptionalByYear().get(yearSelected);
                        String month = DateOptionalBean.getDateOptionalByMonth().get(yearSelected).get(monthSelected);
                        tvFilterDate.setText(year + month);

                        // Removes the year suffix before parsing. The whole-year month label
                        // becomes -1, which updateDateRange turns into a full-year range.
                        int yearInt = Integer.parseInt(year.replace(DateOptionalBean.YEAR, ""));
                        int monthInt = DateOptionalBean.ALL_YEAR.equals(month) ? -1 : Integer.parseInt(month.replace(DateOptionalBean.MONTH, ""));
                        updateDateRange(yearInt, monthInt);

                        resetPaging();
                    }
                });
    }

    /**
     * Turns the tapped record into JSON with Gson and passes it to sendToFlutter under "data".
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // 点击跳转flutter的温湿度填写界面
        HumitureResponseBean.HumitureRecordBean data = (HumitureResponseBean.HumitureRecordBean) recordAdapter.getItem(position);

        Map<String, Object> map = new HashMap<>();
        map.put("data", new Gson().toJson(data));
        sendToFlutter(map);
    }

    /**
     * organSignType 1 sends storeType "1" and type 3 sends "2"; any other type opens no page.
     */
    private void sendToFlutter(Map<String, Object> map) {
        if(organSignType==1){
            map.put("storeType", "1");
            PageRouter.openPage(getActivity(), "addHumidity", map);
        }else if(organSignType==3) {
            map.put("storeType", "2");
            PageRouter.openPage(getActivity(), "addHumidity", map);

        }
    }

    /**
     * Loads page 1 without clearing the adapter; showHumiture then replaces the rows because the
     * page is 1.
     */
    @Subscribe(code = 1001)
    public void receive(){
        requestRecords(1);
    }

    /**
     * 网络请求记录 成功
     */
    @Override
    public void showHumiture(HumitureResponseBean data, int pageIndex) {
        // The load-more and empty states are updated before the null check, so a null response
        // still turns off load-more and shows the empty view.
        this.pageIndex = pageIndex;

        // 上拉加载
        updateLoadMoreState(data);

        // 空界面处理
        updateEmptyState(data);

        if (data == null) {
            return;
        }

        // Page 1 replaces the rows and later pages are appended; for example, a page 2 reply adds
        // its rows after the ten from page 1.
        if (pageIndex == 1) {
            recordAdapter.setNewData(data.getList());
        } else {
            recordAdapter.addData(data.getList());
            recordAdapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyState(HumitureResponseBean data) {
        // Content stays visible on any non-null page after the first, even an empty one, or on
        // page 1 when the list has rows. For example, an empty page 3 keeps the rows already
        // loaded visible.
        if (data != null && pageIndex != 1 || data!= null && data.getList()!=null && data.getList().size() != 0) {
            status_view_no_data.showContent();
        } else {
            status_view_no_data.showEmpty("");
        }
    }

    private void updateLoadMoreState(HumitureResponseBean data) {
        // A missing or empty list turns off load-more, the same as the last page.
        if (data == null || data.getList()==null || data.getList().size() == 0) {
            refreshLayout.setEnableLoadMore(false);
            return;
        }
        if (data.isLastPage()) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    /**
     * 网络请求区域 成功
     */
    @Override
    public void showAreas(List<AreaBean> data) {
        // A null reply keeps the current list; a non-null one replaces it and is saved for the
        // next initView.
        if (data != null) {
            areaList = data;

            AppPreferences.getInstance().saveAreaList(areaList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_humiture_record;
    }

    // 加载下一页
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the page after the last one showHumiture confirmed.
        requestRecords(pageIndex + 1);
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestRecords(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RxBus.getDefault().unregister(this);
    }
}
