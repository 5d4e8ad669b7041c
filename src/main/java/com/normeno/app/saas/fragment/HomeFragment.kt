/*
 * Builds the home dashboard for the logged-in store from cached user info and an activity-scoped
 * HomeFragmentViewModel. Stored permissions decide which sections are made visible, and the
 * business model plus organization type decide the robot panel and the filter popup. The fragment
 * turns its filter state (organSign, mStartData, mEndData, mFollowDay) into request bodies for the
 * view model, and LiveData observers write the results into charts, the advice carousel, the
 * top-20 list and today's figures. Loads start from initUI, pull-to-refresh, the filter popup, the
 * earlier-day dialog, the radio group and the month picker; each re-reads the shared filter
 * fields.
 */
package com.normeno.app.saas.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.flyco.tablayout.listener.CustomTabEntity
import com.normeno.app.saas.R
import com.normeno.app.saas.api.ApiConfig
import com.normeno.app.saas.bean.home.HomeBestSellingBean
import com.normeno.app.saas.bean.home.HomeDataBean
import com.normeno.app.saas.bean.home.HomeTabBean
import com.normeno.app.saas.bean.home.StockOutBean
import com.normeno.app.saas.bean.home.advice.ItemHomeAdvice
import com.normeno.app.saas.browser.BrowserActivity
import com.normeno.app.saas.browser.BrowserConfig
import com.normeno.app.saas.flutterplugin.PageRouter
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.ui.activity.ec.BindEcActivity
import com.normeno.app.saas.ui.adapter.home.HomeBuyRecommendAdapter
import com.normeno.app.saas.ui.adapter.home.HomeTopAdapter
import com.normeno.app.saas.ui.adapter.home.ShowType
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.app.saas.utils.BindEcUtil
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.utils.TextSpanUtils
import com.normeno.app.saas.utils.UiTextUtils
import com.normeno.app.saas.viewmodel.HomeFragmentViewModel
import com.normeno.app.saas.widget.auto.ScrollSpeedLinearLayoutManger
import com.normeno.app.saas.widget.mpchart.DecimalFormatter
import com.normeno.app.saas.widget.dialog.PickerDialogs
import com.normeno.app.saas.widget.popwindow.CommonPopup
import com.normeno.app.saas.widget.popwindow.HomeSearchPopup
import com.normeno.app.saas.widget.popwindow.PopupInfoCallback
import com.normeno.app.saas.widget.popwindow.ServicePopup
import com.normeno.lib.base.fragment.BaseFragment
import com.normeno.lib.log.ClickUtils
import com.normeno.lib.log.ColorResUtils
import com.normeno.lib.log.Logger
import com.normeno.lib.log.TimeUtils
import com.normeno.lib.widgets.dialog.DialogBuilder
import kotlinx.android.synthetic.main.fragment_home.*
import razerdp.basepopup.BasePopupWindow
import java.util.Calendar

class HomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Right-hand indicator shown on out_store_num_tv only in best-selling mode; it is lazy so
     * mContext is read on first use, not at construction.
     */
    private val drawable by lazy {
        ContextCompat.getDrawable(mContext, R.drawable.home_best_selling_right)
    }

    /**
     * Store identifier sent with every request; it starts empty and is replaced by the orgSign
     * that the filter popup reports.
     */
    var organSign = ""
    /**
     * Sent as followDay and passed to all three charts. The popup callback sets it true for
     * day-based ranges and false for the half-year range and for custom ranges with dateType 0.
     */
    var mFollowDay = true
    private var mViewModel: HomeFragmentViewModel? = null
    /**
     * Both of these defaults are overwritten by initUserRole from the stored user info before any
     * request is built.
     */
    var organSignType = 1
    var bizModel = 1
    private var mPage = 1
    /**
     * Text put in search_name when the popup reports its placeholder store name. hideRobotView
     * sets it to "全部门店" and showRobotView to an empty string.
     */
    private var defaultStore = "全部门店"
    private var defaultTime = "近7天"
    private var action: Int? = null
    private lateinit var mHomeRecommendBuyLayoutManager: ScrollSpeedLinearLayoutManger
    private lateinit var mHomeRecommendGridLayoutManager: GridLayoutManager
    private lateinit var mHomeBuyRecommendAdapter: HomeBuyRecommendAdapter
    private lateinit var mHomeTopAdapter: HomeTopAdapter
    private lateinit var mTopLayoutManager: LinearLayoutManager

    /**
     * The default range is the same start/end pair that the popup's "近7天" choice produces: start
     * getPreDayString(7), end getPreDayString(1).
     */
    var mStartData = TimeUtils.getPreDayString(7)
    var mEndData: String = TimeUtils.getPreDayString(1)
    private lateinit var popup: HomeSearchPopup

    /**
     * Tab labels, each wrapped in a HomeTabBean and added to mTitlesEntityList in initUI.
     */
    private val mTitles = arrayOf("周报", "月报", "年报")
    private val mTitlesEntityList = ArrayList<CustomTabEntity>()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initUI(view: View?, savedInstanceState: Bundle?) {
        mTitles.forEach { mTitlesEntityList.add(HomeTabBean(it)) }
        // The view model is scoped to the host activity, so its LiveData outlives this fragment's
        // view; activity!! throws if the fragment is not attached.
        mViewModel = ViewModelProviders.of(activity!!).get(HomeFragmentViewModel::class.java)

        // Order matters. initUser checks rg_type buttons before setListener installs the change
        // listener, so those checks do not trigger setTypeView. setTopRecycle must run before
        // loadHomeData because setTypeView writes mHomeTopAdapter.showType.
        initUser()
        observeViewModel()
        initRefresh()//下拉
        initRecommendBuyRecycle()
        setListEmpty()

        setTopRecycle()

        loadHomeData()
        // Draws all three charts from an empty HomeDataBean so they have a state before the
        // homeDataBean observer supplies real data.
        initChatViews()

        // Both robot links are robotUrl with a fixed path suffix appended, opened in
        // BrowserActivity.
        effect_analysis.setOnClickListener {
            BrowserActivity.start(
                mContext, BrowserConfig().apply {
                    url = ApiConfig.getInstance().robotUrl + "robotAnalysis"
                }
            )
        }
        optimization.setOnClickListener {
            BrowserActivity.start(
                mContext, BrowserConfig().apply {
                    url = ApiConfig.getInstance().robotUrl + "robot"
                }
            )
        }
        setListener()

        // The refresh resets paging and reloads, then finishes at once. The spinner stops before
        // responses arrive, and the results land later through the observers.
        refresh_layout.setOnRefreshListener {//下拉刷新
            mPage = 1
            loadHomeData()


            it.finishRefresh()
            it.setNoMoreData(
                false
            )
        }
    }

    private fun initChatViews() {
        // The second argument differs per view: 1 sales, 2 customers, 3 stock. The homeDataBean
        // observer uses the same numbers.
        homeSaleChatView.setChart(HomeDataBean(), 1, true, mFollowDay)
        homeCustomChatView.setChart(HomeDataBean(), 2, true, mFollowDay)
        homeStoreChatView.setChart(HomeDataBean(), 3, true, mFollowDay)
    }

    /**
     * 处理不同品类,不同权限的用户显示
     */
    private fun initUser() {
        // Permissions come first, so section visibility is settled before the store role sets
        // labels and builds the popup.
        initUserPermission()
        initUserRole()//初始化门店以及门店名称显示
    }

    /**
     * 根据经营模式和机构类型切换门店显示
     */
    private fun initUserRole() {
        // Decision table: bizModel 1 shows the robot only for organSignType 1. bizModel 2 or 3
        // shows it for type 1 and hides it for type 3. Any other combination does nothing here, so
        // neither the labels nor the popup are set. Example: bizModel 2, type 3 gives
        // hideRobotView, the label "全部门店" and initPop(true).
        organSignType = AppPreferences.getInstance().userInfo.saasDrugstoreDto.organSignType
        bizModel = AppPreferences.getInstance().userInfo.saasDrugstoreDto.bizModel
        when (bizModel) {
            1 -> {
                if (organSignType == 1) {
                    showRobotView()
                }
            }
            2 -> {
                when (organSignType) {
                    1 -> {
                        showRobotView()
                    }
                    3 -> {
                        hideRobotView()
                    }
                    else -> {
                    }
                }
            }
            3 -> {
                when (organSignType) {
                    1 -> {
                        showRobotView()
                    }
                    3 -> {
                        hideRobotView()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun initUserPermission() {
        // Reads the "home" permission entry and walks its children by dllName. It only ever makes
        // views visible, never hides them. A child with a null dllName is skipped through
        // return@forEach, which acts as continue.
        val permissionByDllName = AppPreferences.getInstance().getPermissionByDllName("home")
        val childPermissionDtos = permissionByDllName?.childPermissionDtos
        childPermissionDtos?.forEach {
            when (it.dllName ?: return@forEach) {
                "salesAnalysis" -> {
                    homeSaleChatView.visibility = View.VISIBLE
                }
                "inventoryAnalysis" -> {
                    homeStoreChatView.visibility = View.VISIBLE
                }
                "customerAnalysis" -> {
                    homeCustomChatView.visibility = View.VISIBLE
                }
                "warningInfo" -> {
                    home_warn.visibility = View.VISIBLE
                }
                "TOP20" -> {
                    // Each inner branch tests the other buttons' visibility as set so far in this
                    // loop. When the buttons start hidden, the checked button ends as stockout
                    // over dullSale over goodMarket whatever the child order. For example,
                    // goodMarket then dullSale first checks best-selling, then switches to
                    // unsalable.
                    topOutStock.visibility = View.VISIBLE
                    it.childPermissionDtos?.forEach { item ->
                        when (item.dllName ?: return@forEach) {
                            "stockout" -> {
                                acrb_outofstock.visibility = View.VISIBLE
                                rg_type.check(R.id.acrb_outofstock)
                            }
                            "goodMarket" -> {
                                acrb_best_selling.visibility = View.VISIBLE
                                if (!acrb_outofstock.isVisible && !acrb_unsalable.isVisible)
                                //没有缺货,没有滞销,展示畅销,并高亮显示
                                    rg_type.check(R.id.acrb_best_selling)
                            }
                            "dullSale" -> {
                                acrb_unsalable.visibility = View.VISIBLE
                                if (!acrb_outofstock.isVisible)//没有缺货,展示滞销,并高亮显示
                                    rg_type.check(R.id.acrb_unsalable)
                            }
                            else -> {
                            }
                        }
                    }
                }
                "todayOverview" -> {
                    today_situation.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Differs from showRobotView only in the default store label and the isNone flag passed to
     * initPop; both reset the visible search labels.
     */
    private fun hideRobotView() {
        defaultStore = "全部门店"
        home_robot.visibility = View.GONE
        search_time.text = defaultTime
        search_name.text = defaultStore
        initPop(true)
    }

    private fun showRobotView() {
        defaultStore = ""
        home_robot.visibility = View.VISIBLE
        search_time.text = defaultTime
        search_name.text = defaultStore
        initPop(false)
    }

    //设置缺货，滞销的列表数据
    private fun setTopRecycle() {
        // Top-20 list for stock-out, best-selling and slow-selling data; which columns it renders
        // follows mHomeTopAdapter.showType, set in setTypeView.
        mTopLayoutManager = LinearLayoutManager(context)
        rvTop.layoutManager = mTopLayoutManager
        mHomeTopAdapter = HomeTopAdapter()
        mHomeTopAdapter.setOnItemClickListener { _, _, _ -> }
        rvTop.adapter = mHomeTopAdapter
        // Shown by the adapter whenever its data list is empty, including before the first
        // response.
        val emptyView = layoutInflater.inflate(R.layout.layout_to20_empty, null)
        mHomeTopAdapter.setEmptyView(emptyView)
    }


    /**
     * 采购建议轮播列表
     */
    private fun initRecommendBuyRecycle() {

        // Carousel of purchase advice; polling is started and stopped by the mHomeAdviceBean
        // observer depending on whether the list is empty.
        mHomeRecommendBuyLayoutManager = ScrollSpeedLinearLayoutManger(context)

        rvBuyRecommend.layoutManager = mHomeRecommendBuyLayoutManager

        mHomeBuyRecommendAdapter = HomeBuyRecommendAdapter()

        // Dispatches on the type assigned when the observer builds ItemHomeAdvice: 0 free
        // application, 1 low stock, 2 hot-selling but not stocked, 3 unused coupons, 5 generic
        // suggestion. A null type matches no branch. For types 1 and 2, couponName holds the goods
        // name, used as the search keyword.
        mHomeBuyRecommendAdapter.setOnItemClickListener { _, _, position ->


            val item = mHomeBuyRecommendAdapter.getAdvice(position)
            val type = item?.type
            when (type) {
                0 -> {
                    // 免费申请
                    AnalyticsUtils.track(
                        "Wr1IGgp1O",
                        hashMapOf("modeTypeText" to "首页-免费申请-扫码办会员")
                    )
                    toBrowser(item)
                }
                1 -> { // 库存不足
                    AnalyticsUtils.track(
                        "Wr1IGgp1W",
                        hashMapOf("modeTypeText" to "首页-去采购-库存不足-${item.couponName}")
                    )
                    BindEcUtil.searchGoods(mContext, item.couponName)
                }
                2 -> {// 热销无货
                    AnalyticsUtils.track(
                        "Wr1IGgp1W",
                        hashMapOf("modeTypeText" to "首页-去采购-热销无货-${item.couponName}")
                    )
                    BindEcUtil.searchGoods(mContext, item.couponName)
                }
                3 -> { // 跳转未使用优惠券列表
                    AnalyticsUtils.track(
                        "lJ8JgOp7S",
                        hashMapOf("modeTypeText" to "小智机器人-采购建议-商城未使用优惠券")
                    )
                    BindEcUtil.openUnusedCoupons(mContext)
                }
                4 -> { // 御元集品牌
                    AnalyticsUtils.track(
                        "Wr1IGgp1W",
                        hashMapOf("modeTypeText" to "首页-御元集品牌")
                    )
                    toBrowser(item)
                }
                5 -> {
                    // Both fields are force-unwrapped, so a type-5 item with a null pointName or
                    // pointParam throws here.
                    AnalyticsUtils.track(item.pointName!!, hashMapOf("modeTypeText" to item.pointParam!!))
                    toBrowser(item)
                }
            }
        }
        rvBuyRecommend.adapter = mHomeBuyRecommendAdapter
    }

    /**
     * A null item opens nothing; a null url is passed as an empty string.
     */
    private fun toBrowser(item: ItemHomeAdvice?) {
        if (item != null) BrowserActivity.start(
            mContext,
            BrowserConfig().apply {
                url = item.url ?: ""
                isNewWeb = item.newWeb
            })
    }

    private fun initRefresh() {
        //一定要先设置refreshLayout 在设置是否可以下拉
        setRefreshLayout(refresh_layout)
        // Load-more is disabled, so the listener below is not triggered while this stays false.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnLoadMoreListener {
            loadRecommend()
        }
    }

    private fun loadRecommend() {
    }

    //点击事件
    private fun setListener() {
        // Any change of the checked button reruns setTypeView, which refetches the list for the
        // new mode.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            setTypeView()
        }

        //畅销时点击选择月份
        out_store_num_tv.setOnClickListener {
            // The header acts as a month picker only in best-selling mode; in the other modes the
            // click does nothing.
            if (mHomeTopAdapter.showType == ShowType.GoodMarket) {
                showDatePicker()
            }
        }
    }

    // 加载首页数据
    private fun loadHomeData() {
        // Body built from the current filter fields, with retrieveType fixed at 0. The boolean
        // passed along is true when at least one statistics section was made visible by
        // permissions.
        val jsonBody = RequestParams.builder().param("organSign", organSign)
            .param("startDate", mStartData).param("endDate", mEndData)
            .param("followDay", mFollowDay).param("retrieveType", 0)
            .buildJsonBody()

        // [首页 ： 获取统计数据]
        mViewModel?.loadHomeData(
            jsonBody, homeSaleChatView.isVisible ||
                    home_warn.isVisible || homeCustomChatView.isVisible
                    || homeStoreChatView.isVisible
        )


        // Advice, the top-20 list (through setTypeView) and today's overview are requested on
        // every load, whichever sections are visible.
        mViewModel?.requestAdviceData()
        setTypeView()
        mViewModel?.loadTodaySituationData()
    }

    private fun setTypeView() {
        // No checked button (id -1) matches no branch, so the top list is not fetched.
        when (rg_type.checkedRadioButtonId) {
            R.id.acrb_outofstock -> {
                Logger.d("选中", "缺货")
                mHomeTopAdapter.showType = ShowType.OutofStock
                out_store_num_tv.text = "缺货数量"
                out_store_num_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                // [首页 ： 获取缺货数据]
                val jsonBody = RequestParams.builder().param("organSign", organSign).buildJsonBody()
                mViewModel?.requestStockOutData(jsonBody)
            }
            R.id.acrb_best_selling -> {
                Logger.d("选中", "畅销")
                mHomeTopAdapter.showType = ShowType.GoodMarket
                // With no bean yet, it seeds an empty bean and stops. Setting the value fires the
                // mHomeBestSellingBean observer, which fetches only once startDate, endDate and
                // monthNum are all present.
                val mHomeBestSellingBean = mViewModel?.mHomeBestSellingBean?.value
                if (mHomeBestSellingBean == null) {
                    mViewModel?.mHomeBestSellingBean?.value = HomeBestSellingBean()
                    return
                }
                //月销售数量
                out_store_num_tv.text = "${mViewModel?.mHomeBestSellingBean?.value?.monthNum}月销售数量"
                //日期
                out_store_num_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                // [首页 ： 获取畅销数据]
                mViewModel?.requestBestSellingData(organSign)
            }
            R.id.acrb_unsalable -> {
                Logger.d("选中", "滞销")
                mHomeTopAdapter.showType = ShowType.DullSale
                out_store_num_tv.text = "滞销天数"
                out_store_num_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                // [首页 ： 获取滞销数据]
                val jsonBody = RequestParams.builder().param("organSign", organSign).buildJsonBody()
                mViewModel?.requestUnSalableData(jsonBody)

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        mHomeRecommendGridLayoutManager = GridLayoutManager(context, 2)
        //首页采购建议返回
        mViewModel?.mHomeAdviceBean?.observe(this, Observer {
            val homeRecommendBuyList = ArrayList<ItemHomeAdvice>()
            it.sortList?.let { items ->
                items.forEach { item ->
                    when {
                        item?.goodsName != null -> {
                            val title: String?
                            val content: String?
                            val type: Int?
                            when (item.flag) {
                                1 -> {
                                    title = "${item?.goodsName}库存不足"
                                    content = "当前商品近30天本店热销，快去补货吧"
                                    type = 1
                                }
                                else -> {
                                    title = "${item?.goodsName}热销无货"
                                    content = "当前商品在同品类中热销，本店尚未采购"
                                    type = 2
                                }
                            }
                            homeRecommendBuyList.add(
                                ItemHomeAdvice(
                                    title,
                                    content,
                                    item.toMallUrl + "&channel=robotAPP",
                                    "去采购",
                                    type,
                                    false,
                                    item.goodsName
                                )
                            )
                        }
                        item?.couponId != null -> {
                            homeRecommendBuyList.add(
                                ItemHomeAdvice(
                                    item?.description,
                                    "",
                                    ApiConfig.unUsedCoupon,
                                    "去使用",
                                    3,
                                    false,
                                    item.couponName
                                )
                            )
                        }
                        item?.unUsed != null -> {
                            val unUsed = item?.unUsed
                            // unUsed is non-null in this branch; an entry with unUsed false adds
                            // nothing.
                            if (unUsed!!) {
                                homeRecommendBuyList.add(
                                    ItemHomeAdvice(
                                        item?.content,
                                        item?.desc,
                                        "https://h5.ebdan.net/ls/UnHWBLye",
                                        "免费申请",
                                        0,
                                        true
                                    )
                                )
                            }
                        }
                        else -> {
                            homeRecommendBuyList.add(
                                ItemHomeAdvice(
                                    item?.suggestName,
                                    item?.suggestDetail,
                                    item?.suggestLinkApp,
                                    item?.buttonText,
                                    5,
                                    false,
                                    "",
                                    item?.pointName,
                                    item?.pointParam
                                )
                            )
                        }
                    }
                }
            }

            // Only the count is highlighted; toBeOptNum 3 gives "全部 3 项待优化" with "3" in the
            // primary style.
            optimization.text = UiTextUtils.highlightPrimary(
                context, "全部 ${it.toBeOptNum} 项待优化", "${it.toBeOptNum}"
            )

            // An empty list shows the placeholder and stops polling. Otherwise the new data is
            // shown from item 0 and pollCount restarts at 0, so each update restarts the carousel
            // from the top.
            if (homeRecommendBuyList.size == 0) {
                clNoRecommend.visibility = View.VISIBLE
                rvBuyRecommend.visibility = View.GONE
                rvBuyRecommend.stopPolling()
            } else {
                clNoRecommend.visibility = View.GONE
                rvBuyRecommend.visibility = View.VISIBLE
                rvBuyRecommend.startPolling() // 开始轮播
                mHomeBuyRecommendAdapter.setNewData(homeRecommendBuyList)
                rvBuyRecommend.smoothScrollToPosition(0)
                rvBuyRecommend.pollCount = 0
            }

        })

        mViewModel?.homeDataBean?.observe(this, Observer {
            // A null value is ignored, so the charts keep their last data.
            val bean = it ?: return@Observer
            homeSaleChatView.setChart(bean, 1, true, mFollowDay)
            homeCustomChatView.setChart(bean, 2, true, mFollowDay)
            homeStoreChatView.setChart(bean, 3, true, mFollowDay)
            setWarnView(bean)
        })

        // On a data error, a yesterday-only range offers the day-before dialog; any other range
        // just empties the charts. it!! throws if the value is null.
        mViewModel?.isBigDataError?.observe(this, Observer {
            if (it!!) {
                if (mStartData == TimeUtils.getPreDayString(1) && mEndData == TimeUtils.getPreDayString(1)) {
                    showPreYesDataDialog()
                } else {
                    clearCharts()
                }
            }
        })

        mViewModel?.errorMessage?.observe(this, Observer {
            if (it?.length!! > 0 && !ServicePopup.isShowing) {
                showPreYesDataPop(it)
            }
        })
        //当有库存缺货数据更新时
        mViewModel?.mStockOutList?.observe(this, Observer {
            if (it != null) {
                if (it.size > 20) {
                    val list = arrayListOf<StockOutBean>()
                    for (f in 0 until 20) {
                        list.add(it[f])
                    }
                    mHomeTopAdapter.setNewData(list)
                } else {
                    mHomeTopAdapter.setNewData(it)
                }
            }
        })

        //今日概况
        mViewModel?.todaySituation?.observe(this, Observer {
            if (it != null) {
                tv_salesNum.text = TextSpanUtils.buildSizedText(it.actualAmount, 24, 14)
                tv_grossProfitNum.text = TextSpanUtils.buildSizedText(it.grossProfitAmount, 24, 14)
                tv_uptNum.text = TextSpanUtils.buildSizedText(it.todayTotalNum, 24, 14)
                //昨日百分比销售信息获取
                setGrowthRate(it.preDayActualAmount, tv_salesDay)
                //昨日百分比毛利信息获取
                setGrowthRate(it.preDayGrossProfitAmount, tv_grossProfitDay)
                // The order-count line takes totalNumRatio, while the other two take the
                // previous-day fields; all go through setGrowthRate's colour rules.
                setGrowthRate(it.totalNumRatio, home_order_diff_yes_tv)
            }
        })

        mViewModel?.showWaitDialog?.observe(this, Observer {
            if (it == true) {
                showProgressDialog(null)
            } else {
                dismissProgressDialog()
            }
        })

        // Clearing action on cancel makes startBrowserActivity return early, so a later hasBindEc
        // result opens no page.
        mProgressDialog.setOnCancelListener {
            action = null
        }
        // The bound case opens the pending action's page and the unbound case opens
        // BindEcActivity; either way the wait dialog is closed afterwards.
        mViewModel?.hasBindEc?.observe(this, Observer {
            if (it == true) {
                startBrowserActivity(action)
            } else {
                startActivity(Intent(mContext, BindEcActivity::class.java))
            }
            mViewModel?.showWaitDialog?.value = false
        })

        mViewModel?.mHomeBestSellingBean?.observe(this, Observer {
            // Fetches only in best-selling mode and only with a complete bean, so the empty bean
            // seeded by setTypeView triggers no request. A bean posted by the date picker does
            // trigger one.
            if (it.startDate == null || it.endDate == null
                || it.monthNum == null || rg_type.checkedRadioButtonId != R.id.acrb_best_selling
            ) return@Observer
            //月销售数量
            out_store_num_tv.text = "${it.monthNum}月销售数量"
            //日期
            out_store_num_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            // [首页 ： 获取畅销数据]
            mViewModel?.requestBestSellingData(organSign)

        })

        // The labels are dimmed while the popup is open; the popup's dismiss listener from initPop
        // restores them. popup must have been built by initPop before this click.
        home_top_cl.setOnClickListener {
            search_time.alpha = 0.5f
            search_name.alpha = 0.5f
            popup.showPopupWindow(home_top_cl)
            AnalyticsUtils.trackUmeng("num_Screen")
        }
    }

    private fun clearCharts() {
        homeSaleChatView.showEmptyState()
        homeCustomChatView.showEmptyState()
        homeStoreChatView.showEmptyState()
    }

    private fun showPreYesDataDialog() {
        // Asked once a day: the view model skips 9027 while this key holds today's date.
        val userInfo = AppPreferences.getInstance().userInfo
        // The value stored is getPreDayString(0), tied to the organization and login name.
        AppPreferences.getInstance().saveString(userInfo.organSign + userInfo.loginName + "-9027", TimeUtils.getPreDayString(0))
        val dialog = DialogBuilder(mContext, null, true)
        dialog.setMessage("昨天数据暂时无法查询，是否展示前天数据？")
        dialog.setBtn2TextColor(ColorResUtils.getColorRes(mContext, R.color.colorPrimary))
        dialog.prepare()

        // Declining leaves the range unchanged and empties the charts.
        dialog.setBtn1("取消") {
            dialog.dismiss()
            clearCharts()
        }
        dialog.setBtn2("确认") {
            dialog.dismiss()
            // The dialog closes first; the range changes only when ClickUtils.click() returns
            // true.
            if (ClickUtils.click()) {
                // Switches the range to the single day getPreDayString(2) and clears the error
                // flag before reloading. The popup gets the same dates, so its next selection
                // starts from them.
                mStartData = TimeUtils.getPreDayString(2)
                mEndData = TimeUtils.getPreDayString(2)
                mViewModel?.isBigDataError?.value = false //清理标志位
                //刷新后更新文字
                setDateRangeText()
                popup.setDefaultData(mStartData, mEndData)
                loadHomeData()
            }
        }.show()
    }


    /**
     * 弹框
     */
    fun showPreYesDataPop(msg: String?) {
        // A new popup is built on each call, with a transparent background and one button that
        // dismisses it.
        val popup = CommonPopup(mContext)
        with(popup) {
            setBackgroundColor(Color.TRANSPARENT)
            setTitle(msg)
            setRight("我知道了", View.OnClickListener { dismiss() })
            showPopupWindow()
        }
    }

    /**
     * 设置首页日期搜索条件
     */
    private fun setDateRangeText() {
        // Start and end dates are shown on two lines.
        search_time.text = "$mStartData\n$mEndData"
    }

    /**
     * 设置预警模块
     */
    private fun setWarnView(bean: HomeDataBean) {
        // Counts are interpolated as strings, and amounts are formatted with "- -" as the fallback
        // text.
        UiTextUtils.setTextOrPlaceholder(home_warn_stock, "${bean.stockoutProductSkuCount}")
        UiTextUtils.setTextOrPlaceholder(
            home_warn_total,
            DecimalFormatter.formatOrDefault(bean?.stockoutInventoryTotal, "- -", false)
        )
        UiTextUtils.setTextOrPlaceholder(home_warn_sku_shop, "${bean.effectiveProductSkuCount}")
        UiTextUtils.setTextOrPlaceholder(
            home_warn_effective_store,
            DecimalFormatter.formatOrDefault(
                bean?.effectiveInventoryTotal,
                "- -",
                false
            )
        )

        //数据更新时间
        if (bean?.updateTimes?.size ?: 0 >= 5) {
            val updateTimes = bean?.updateTimes
            tv_last_update_time_warn.text = "数据更新至${updateTimes?.get(3)}"
            tv_last_update_time_top20.text = "数据更新至${updateTimes?.get(4)}"
        }
        //缺货sku
        home_warn_stock_cl.setOnClickListener {
            AnalyticsUtils.trackUmeng("num_Lackgoods")
            PageRouter.openPage(
                mContext,
                "unStockPile",
                mapOf("organSign" to organSign)
            )
        }
        //缺货库存
        home_warn_total_cl.setOnClickListener {
            AnalyticsUtils.trackUmeng("num_LackInventory")
            PageRouter.openPage(
                mContext, "unStockPile", mapOf("organSign" to organSign)
            )
        }
        //有效期库存
        home_warn_effective_cl.setOnClickListener {
            AnalyticsUtils.trackUmeng("num_ValidityInventory")
            PageRouter.openPage(mContext, "validity", mapOf("organSign" to organSign))
        }
        //有效期SKU
        home_warn_sku_shop_cl.setOnClickListener {
            AnalyticsUtils.trackUmeng("num_Validitygoods")
            PageRouter.openPage(mContext, "validity", mapOf("organSign" to organSign))
        }
    }

    /**
     * popwindow弹出框
     */
    private fun initPop(isNone: Boolean) {
        // A new popup replaces any earlier one each time this runs. Its callback is the only place
        // where organSign and the date fields change from a user's filter choice.
        popup = HomeSearchPopup(mContext, isNone, object : PopupInfoCallback {
            override fun onSelect(
                timeName: String?, startDate: String, endDate: String, storeName: String?, dateType: Int, orgSign: String
            ) {
                //门店
                this@HomeFragment.organSign = orgSign

                if (TextUtils.equals(timeName, "自定义")) {
                    AnalyticsUtils.trackUmeng("num_Userdefined_q")
                    search_time.text = "$startDate\n$endDate"
                    // For a custom range, a nonzero dateType keeps the picked dates and
                    // sets followDay to true. Zero passes both dates through TimeUtils conversions
                    // and sets followDay to false.
                    if (dateType != 0) {
                        mStartData = startDate
                        mEndData = endDate
                    } else {
                        mStartData = TimeUtils.getMonthFirstString(startDate)
                        mEndData = TimeUtils.getMonthLastString(endDate)
                    }
                    mFollowDay = dateType != 0
                } else {
                    // Every preset range ends yesterday. Example: "近30天" gives start
                    // getPreDayString(30) and end getPreDayString(1), with followDay true. An
                    // unmatched timeName keeps the previous start but still resets the end.
                    mEndData = TimeUtils.getPreDayString(1)
                    when (timeName) {
                        "昨天" -> {
                            AnalyticsUtils.trackUmeng("num_Yesterday_q")
                            mStartData = TimeUtils.getPreDayString(1)
                            mFollowDay = true
                        }
                        "近7天" -> {
                            AnalyticsUtils.trackUmeng("num_7_q")
                            mStartData = TimeUtils.getPreDayString(7)
                            mFollowDay = true
                        }
                        "近30天" -> {
                            AnalyticsUtils.trackUmeng("num_30_q")
                            mStartData = TimeUtils.getPreDayString(30)
                            mFollowDay = true
                        }
                        "近半年" -> {
                            AnalyticsUtils.trackUmeng("num_Halfyear_q")
                            // Half-year starts from getPreMonthFirstString(5) and is the only
                            // preset that turns followDay off.
                            mStartData = TimeUtils.getPreMonthFirstString(5)
                            mFollowDay = false
                        }
                    }
                    search_time.text = timeName
                }
                //门店
                if (TextUtils.equals(storeName, "搜索门店名称")) search_name.text = defaultStore else search_name.text = storeName
                Logger.d("HomeFragment", "$mStartData----$mEndData")
                loadHomeData()
            }
        })
        //PopupWindow消失后恢复透明度
        popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                search_time.alpha = 1f
                search_name.alpha = 1f
            }
        })
    }

    private fun startBrowserActivity(action: Int?) {
        // A null action opens nothing. Action 1 opens the activity centre, and any other value
        // opens an empty url.
        if (action == null) return
        BrowserActivity.start(mContext, BrowserConfig().apply {
            url = if (action == 1) ApiConfig.urlOpenActivityCenter else ""
        })
    }

    /**
     * 设置昨日增长率
     */
    @SuppressLint("SetTextI18n")
    private fun setGrowthRate(origin: String?, view: TextView?) {
        // A null origin leaves the view untouched. "-" and "--" are shown grey without a percent
        // sign. A value containing "-" is green, for example "-3.2" becomes "-3.2%". "0.00" is
        // grey, "0.00%". Anything else is red with a plus, for example "5.1" becomes "+5.1%".
        origin?.let {
            when {
                "-" == origin -> {
                    view?.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_444444))
                    view?.text = "$origin"
                    return
                }
                "--" == origin -> {
                    view?.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_444444))
                    view?.text = "$origin"
                    return
                }
                origin.contains("-") -> view?.setTextColor(
                    ContextCompat.getColor(mContext, R.color.colorPrimaryGreen)
                )
                "0.00" == origin -> view?.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_444444))
                else -> {
                    view?.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryRed))
                    view?.text = "+$origin%"
                    return
                }
            }
            view?.text = "$origin%"
        }
    }

    override fun onClick(v: View?) {}

    fun setSearchStoreName(name: String, organSign: String) {
        // Forwards to the popup built in initPop; popup is lateinit, so this throws if called
        // before initPop has run.
        popup?.setSearchStoreName(name, organSign)
    }

    private fun setListEmpty() {
    }

    /**
     * 显示日期选择
     */
    private fun showDatePicker() {
        val now = Calendar.getInstance()
        // The picker starts at the current bean's currentTime.
        mViewModel?.mHomeBestSellingBean?.let { data ->
            now.time = data.value?.currentTime
        }
        val minDate = Calendar.getInstance()
        // Calendar months are zero-based, so the picker's bounds are 1 January 2000 to 1 December
        // 2200. A start date before the minimum is moved up to it.
        minDate.set(2000, 0, 1)
        val maxDate = Calendar.getInstance()
        if (now.before(minDate)) {
            now.time = minDate.time
        }
        maxDate.set(2200, 11, 1)
        PickerDialogs.showDatePicker(mContext, now, minDate, maxDate, 0) { date ->
            val calendar = Calendar.getInstance()
            calendar.time = date
            // The picked date becomes a new bean. Posting it fires the mHomeBestSellingBean
            // observer, which relabels the header and refetches if best-selling is still checked.
            val mHomeBestSellingBean = HomeBestSellingBean()
            mHomeBestSellingBean.setInfo(calendar)
            mViewModel?.mHomeBestSellingBean?.value = mHomeBestSellingBean


        }
    }

    companion object
}
