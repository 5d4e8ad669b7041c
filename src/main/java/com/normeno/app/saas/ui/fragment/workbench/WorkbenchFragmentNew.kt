/*
 * Builds a grid of workbench shortcuts from the stored "workBench" permission tree and routes each
 * tap to a feature screen, a Flutter page or an in-app browser. initUI runs setData, setView and
 * setItemClick in that order: setView reads the mData list that setData fills, and setItemClick
 * needs the lateinit adapter that setView creates. While the list is built, setData also sets the
 * showPhotograph flag, which is later passed to the purchase-warehousing screen. Each onResume
 * calls the presenter's refreshData. An activity result with request code 2 and result code 3
 * marks the stored employee as face-authenticated.
 */
package com.normeno.app.saas.ui.fragment.workbench

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.normeno.app.saas.R
import com.normeno.app.saas.api.ApiConfig
import com.normeno.app.saas.bean.user.PermissionInfoBean
import com.normeno.app.saas.bean.user.UserInfoBean
import com.normeno.app.saas.bean.workbench.MenuGroupForWorkBench
import com.normeno.app.saas.browser.BrowserActivity
import com.normeno.app.saas.browser.BrowserConfig
import com.normeno.app.saas.browser.YKQBrowserActivity
import com.normeno.app.saas.contract.workbench.WorkbenchContract
import com.normeno.app.saas.flutterplugin.PageRouter
import com.normeno.app.saas.presenter.workbench.WorkbenchPresenter
import com.normeno.app.saas.ui.activity.check.CheckActivity
import com.normeno.app.saas.ui.activity.check.CheckScanActivity
import com.normeno.app.saas.ui.activity.check.LocationCheckActivity
import com.normeno.app.saas.ui.activity.humiture.HumitureActivity
import com.normeno.app.saas.ui.activity.photograph.PhotographActivity
import com.normeno.app.saas.ui.activity.warehousing.PurchaseWarehousingListActivity
import com.normeno.app.saas.ui.adapter.workbench.SectionAdapter
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.app.saas.utils.PermissionUtils
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager
import com.normeno.app.saas.viewmodel.HomeFragmentViewModel
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.fragment.BaseMvpFragment
import com.normeno.lib.log.ToastUtils
import kotlinx.android.synthetic.main.fragment_workbench.*

class WorkbenchFragmentNew : BaseMvpFragment<WorkbenchPresenter>(), WorkbenchContract.IWorkbenchView {

    private val ACTION_RECOMMEND = 1
    private lateinit var sectionAdapter: SectionAdapter
    // Flattened rows of group headers and menu items. It is null until setData runs. The click
    // handler indexes this list by adapter position, so it relies on the adapter showing rows in
    // this same order.
    private var mData: MutableList<MenuGroupForWorkBench>? = null
    private var mViewModel: HomeFragmentViewModel? = null
    // Becomes true as soon as any menu item has dllName "photograph". Nothing resets it, so it
    // stays true for the life of this fragment instance.
    private var showPhotograph:Boolean = false
    override fun initPresenter(): BasePresenter<*, *> {
        return WorkbenchPresenter.newInstance()
    }

    override fun initUI(view: View?, savedInstanceState: Bundle?) {
        // The view model is scoped to the host activity rather than to this fragment. activity!!
        // throws if the fragment is not attached when initUI runs.
        mViewModel = ViewModelProviders.of(activity!!).get(HomeFragmentViewModel::class.java)
        setData()
        setView()
        setItemClick()
    }
    /**
     * 初始化RecyclerView
     */
    private fun setView() {
        // The grid has four columns. Headers and items are mixed in one list, and SectionAdapter
        // is given a separate layout for each kind.
        rv_menu_list.layoutManager = GridLayoutManager(context, 4)
        sectionAdapter = SectionAdapter(R.layout.fragment_workbench_tiem, R.layout.fragment_workbench_tiem_head, mData)
        rv_menu_list.adapter = sectionAdapter
    }

    private fun setData() {
        val showData: MutableList<MenuGroupForWorkBench> = mutableListOf()
        // If there is no stored "workBench" permission, or it has no children, showData stays
        // empty and the grid shows nothing.
        val permissionByDllName = AppPreferences.getInstance().getPermissionByDllName("workBench")
        val childPermissionDtos = permissionByDllName?.childPermissionDtos
        childPermissionDtos?.let {
            for (bean: PermissionInfoBean in it) {
                // A group with a null child list is dropped entirely, header included. A group
                // with an empty child list still adds a header with no items under it.
                if (bean.childPermissionDtos == null) {
                    continue
                }
                // Header rows are built with the true flag and the group name. The click handler
                // later skips rows whose isHeader is set.
                showData.add(MenuGroupForWorkBench(true, bean.name))
                bean.childPermissionDtos?.let {
                    for (beanItem: PermissionInfoBean in it) {

                        //设置icon值
                        beanItem.dllName?.let {
                            // The icon is chosen from dllName. A name not listed here leaves the
                            // item's icon as it was, but the item is still added below.
                            when (beanItem.dllName) {
                                "scanCheck" -> {//扫码盘点
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_scan_inventory)
                                }
                                "activateList" -> {
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_inventory_list)
                                }
                                "photograph" -> {//拍照入库
                                    beanItem.setNormalIcon(R.drawable.photograph)
                                    // Side effect beyond choosing the icon: this item's presence
                                    // enables photograph mode on the purchase-warehousing screen.
                                    showPhotograph = true
                                }
                                "validityList" -> {//近效期商品
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_inventory_nearvalidity)
                                }
                                "goodsAreaCheck" -> {
                                    beanItem.setNormalIcon(R.drawable.icon_work_branch_goods_check)
                                }
                                "ykq" -> {
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_yikuaiqian)
                                }
                                "updateProductPrice" -> {
                                    beanItem.setNormalIcon(R.drawable.icon_update_product_price)
                                }
                                "dynamicCheck" -> {//动销盘点
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_dynamic_inventory)
                                }
                                "check" -> {//盘点管理
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_inventory)
                                }
                                "warehousing" -> {//采购入库
                                    beanItem.setNormalIcon(R.drawable.icon_purchase_warehousing)
                                }
                                "temperatureHumidity" -> {//商品温湿度管理
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_humiture)
                                }
                                "stockList" -> {//缺货清单
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_outofstock)
                                }
                                "saasShop" -> {
                                    beanItem.setNormalIcon(R.drawable.icon_workbench_shop)
                                }
                            }
                        }
                        // Example: groups A with [scanCheck, photograph] and B with null children
                        // give the rows header A, scanCheck, photograph. B is skipped and
                        // showPhotograph becomes true.
                        showData.add(MenuGroupForWorkBench(beanItem))
                    }
                }
            }
        }
        // The list is replaced only here. Because initUI calls this before setView, the adapter is
        // built on this list.
        mData = showData
    }


    private fun setItemClick() {
        sectionAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A tap is mapped back to its row through mData, and header rows are ignored.
                val bench = mData?.get(position) as MenuGroupForWorkBench

                if (!bench.isHeader) {
                    // The let's result is never null, because every branch ends in a non-null
                    // value. So the trailing elvis runs only when the item or its dllName is null,
                    // and such items open the default shop browser.
                    bench.t?.getDllName()?.let {
                        when (bench.t!!.getDllName()) {
                            "scanCheck" -> {//扫码盘点
                                // The shared check-creation state is cleared before a new scan
                                // check starts.
                                CreateCheckManager.instance.reset()
                                AnalyticsUtils.trackEvent("num_Scancheck")
                                CheckScanActivity.start(mContext, 1, 1, true, true)
                            }
                            "photograph" -> {//拍照入库
                                AnalyticsUtils.trackEvent("num_photographWarehousing")
                                //跳转到拍照入库流程
                                RxPermissions(activity!!).requestEach(Manifest.permission.CAMERA).subscribe { permission ->
                                    if (permission.granted) {
                                        PhotographActivity.jumpTo(mContext)
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        ToastUtils.showShort("拍照入库需要文件和相机权限")
                                    } else {
                                        PermissionUtils.showPermissionDialog(
                                            mContext,
                                            permission.name,
                                            true
                                        )
                                    }
                                }
                            }
                            "validityList" -> {//近效期商品
                                // These names open Flutter pages through PageRouter, by route name
                                // and argument map, instead of native activities.
                                PageRouter.openPage(
                                    mContext,
                                    "validity",
                                    mapOf("organSign" to "")
                                )
                                AnalyticsUtils.trackEvent("num_ValidityList")
                            }
                            "goodsAreaCheck" -> {
                                startActivity(Intent(mContext, LocationCheckActivity::class.java))
                                AnalyticsUtils.trackEvent("num_Goodscheck")
                            }
                            "ykq" -> {//易快钱
                                AnalyticsUtils.trackEvent("num_Ykq")
                                val browserConfig = BrowserConfig()
                                // The item's own URL is preferred, and the Ykq base URL is the
                                // fallback. Both get "?t=" plus the current epoch millis, for
                                // example "base?t=1700000000000", so each open yields a distinct
                                // URL.
                                if (bench.t?.getUrl() == null) {
                                    browserConfig.setUrl(ApiConfig.RetrofitProvider.getYkqUrl() + "?t=" + System.currentTimeMillis())
                                } else {
                                    bench.t?.let { browserConfig.setUrl(it.getUrl() + "?t=" + System.currentTimeMillis()) }
                                    ?: browserConfig.setUrl(ApiConfig.RetrofitProvider.getYkqUrl() + "?t=" + System.currentTimeMillis())
                                }
                                // Unlike the shop entries, this opens the dedicated Ykq browser
                                // activity and passes the hosting activity.
                                YKQBrowserActivity.start(activity, browserConfig)
                            }
                            "updateProductPrice" -> {
                                PageRouter.openPage(
                                    mContext,
                                    "pricehistory",
                                    mapOf("test" to "test")
                                )
                            }
                            "dynamicCheck" -> {//动销盘点
                                // Both dynamicCheck and check open the same CheckActivity, and
                                // only check records an analytics event.
                                startActivity(Intent(mContext, CheckActivity::class.java))
                            }
                            "check" -> {//盘点管理
                                startActivity(Intent(mContext, CheckActivity::class.java))
                                AnalyticsUtils.trackEvent("num_Check")
                            }
                            "warehousing" -> {//采购入库
                                // The flag collected in setData tells the warehousing list whether
                                // the photograph entry exists.
                                PurchaseWarehousingListActivity.jumpTo(mContext, showPhotograph)
                            }
                            "temperatureHumidity" -> {//温湿度管理
                                startActivity(Intent(mContext, HumitureActivity::class.java))
                                AnalyticsUtils.trackEvent("num_Temperature")
                            }
                            "stockList" -> {//缺货清单
                                PageRouter.openPage(
                                    mContext,
                                    "unStockPile",
                                    mapOf("organSign" to "")
                                )
                                AnalyticsUtils.trackEvent("num_LackList")
                            }
                            "saasShop" -> {// 商城
                                // saasShop, unmatched dllNames and items with a null dllName all
                                // share the same browser path.
                                startBrowserActivity(bench)
                                AnalyticsUtils.trackEvent("num_SaasShop2")
                            }
                            else -> {
                                startBrowserActivity(bench)
                            }
                        }
                    } ?: startBrowserActivity(bench)
                }
            }

        })
    }

    // Opens the generic browser with the item's URL, or the shop URL when the item or its URL is
    // null. No timestamp is added here, unlike the Ykq entry.
    private fun startBrowserActivity(bench: MenuGroupForWorkBench) {
        val browserConfig = BrowserConfig()
        if (bench.t?.getUrl() == null) {
            browserConfig.setUrl(ApiConfig.RetrofitProvider.getShopUrl())
        } else {
            bench.t?.getUrl()?.let { browserConfig.setUrl(it) }
            ?: browserConfig.setUrl(ApiConfig.RetrofitProvider.getShopUrl())
        }
        BrowserActivity.start(mContext, browserConfig)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_workbench
    }

    // Required by the view contract. This fragment shows no ad view, so the method is empty.
    override fun showAdView() {
    }

    // Empty for the same reason as showAdView.
    override fun hideAdView() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs only for request code 2 combined with result code 3. The stored user info is
        // read, its employee record is flagged as face-authenticated, and the whole object is
        // saved back to preferences.
        if (requestCode == 2 && resultCode == 3) {
            val userInfoBean: UserInfoBean = AppPreferences.getInstance().userInfo
            val empInfo = userInfoBean.employeeDto
            empInfo.setFaceAuth(true)
            AppPreferences.getInstance().saveUserInfo(userInfoBean)
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume after initUI, so the presenter refreshes every time
        // the fragment becomes visible.
        mPresenter.refreshData()
    }

}
