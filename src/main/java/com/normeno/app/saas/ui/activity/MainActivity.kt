/*
 * Hosts the app's main screen as a bottom-tab container whose tabs, icons and fragments come from
 * the stored permission list, built by initFragment before the bottom bar is configured. Tab
 * clicks, the bus event 1005 and immersion-bar setup all call updateToolbarOf, which restyles one
 * shared title bar by looking up the fragment at the selected index. The selected index lives in
 * companion state together with a browser-tab flag, so it is shared by every instance. The
 * activity also opens URLs passed in launch intents, checks for an app update once the network
 * connects, and shows first-run, password, permission and notification popups.
 */
package com.normeno.app.saas.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.app.rxext.setVisible
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.update.VersionInfo
import com.normeno.app.saas.browser.BrowserActivity
import com.normeno.app.saas.browser.BrowserConfig
import com.normeno.app.saas.browser.BrowserFragment
import com.normeno.app.saas.constant.TimestampHolder
import com.normeno.app.saas.contract.home.UpdateContract
import com.normeno.app.saas.fragment.HomeFragment
import com.normeno.app.saas.presenter.home.MainPresenter
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.ui.activity.search.SearchActivity
import com.normeno.app.saas.ui.activity.search.SearchScanActivity
import com.normeno.app.saas.ui.fragment.owner.PersonalFragmentNew
import com.normeno.app.saas.ui.fragment.workbench.WorkbenchFragmentNew
import com.normeno.app.saas.update.UpdateDialog
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.app.saas.utils.Base64Utils
import com.normeno.app.saas.utils.LogoutManager
import com.normeno.app.saas.utils.NotificationUtils
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.viewmodel.HomeFragmentViewModel
import com.normeno.app.saas.widget.BottomNavigation.view.BottomNavigation
import com.normeno.app.saas.widget.popwindow.ChangePwdPopup
import com.normeno.app.saas.widget.popwindow.CommonPopup
import com.normeno.app.saas.widget.popwindow.NoPermissionPopup
import com.normeno.app.saas.widget.popwindow.ServicePopup
import com.normeno.app.saas.widget.trtc.TrtcManager
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.common.AppContextHolder
import com.normeno.lib.log.AppUtils
import com.normeno.lib.log.ClickUtils
import com.normeno.lib.log.Logger
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.rxbus.Subscribe
import com.normeno.lib.widgets.dialog.DialogBuilder
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import org.json.JSONObject
import java.util.LinkedList

/**
 * 描述:主页Activity
 */
class MainActivity : BaseMVPCompatActivity<MainPresenter>(), UpdateContract.View {

    override fun initPresenter(): BasePresenter<*, *> {
        return MainPresenter.newInstance()
    }

    /**
     * Built once in initView and then restyled in place by updateToolbarOf each time the selected
     * tab changes.
     */
    private var navigationBarBuilder: DefaultTitleBar? = null

    /**
     * Set only in showVersion, so requestUpdate sends its request on every reported reconnect
     * until the server has answered once.
     */
    private var hasCheckUpdate = false
    private var mHomeFragment: HomeFragment? = null
    private var mPersonalFragment: PersonalFragmentNew? = null
    private var mWorkbenchFragmentNew: WorkbenchFragmentNew? = null

    /**
     * Index order matches tabText, normalIcon and selectIcon, and the positions reported by the
     * bottom bar index straight into this list.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Runs the delayed popups; onDestroy clears its queue, so a popup still pending when the
     * activity is destroyed is never shown.
     */
    private val mHandler = Handler()

    /**
     * Companion fields are static, so their values outlive a single activity instance and are
     * shared by all of them.
     */
    public companion object {
        // Index of the tab currently shown; initView resets it from the saved state or to 0.
        private var mInitIndex = 0
        // True only while the BrowserFragment tab is selected; every tab click first resets it to
        // false.
        private var isBrowser = false
        fun isBrowser(): Boolean {
            return isBrowser
        }

        fun setBrowser(value: Boolean) {
            isBrowser = value
        }

        fun setMInitIndex(value: Int) {
            mInitIndex = value
        }
    }

    /**
     * Filled by initFragment; reading them before that call throws because they are lateinit.
     */
    private lateinit var tabText: Array<String>
    private lateinit var normalIcon: IntArray
    private lateinit var selectIcon: IntArray

    override fun getLayoutId() = R.layout.activity_main

    /**
     * RxBus is registered before the intent is handled so that toMian can receive bus event 1005
     * for the life of the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.getInstance().register(this)
        dispatchNotification(intent)
        intentAdWebView(intent)
        intentWebView(intent)
    }

    /**
     * Opens the "url" extra in the in-app browser; with no extra it returns, and a failure to
     * start is only logged.
     */
    private fun intentWebView(intent: Intent?) {
        val url = intent?.getStringExtra("url")
        Logger.i("AdActivity", "" + url)
        if (url == null) {
            return
        }

        try {
            BrowserActivity.start(mContext, BrowserConfig().apply { this.url = url })
        } catch (e: Exception) {
            Logger.i(e.toString())
        }
    }

    /**
     * 处理广告数据信息 将 uri 的 query 部分 base 64解码 然后用内部浏览器打开
     */
    private fun intentAdWebView(intent: Intent?) {
        // Runs only when the intent carries a data URI. onNewIntent does not call this method, so
        // a data URI arriving at an existing instance is not opened here.
        if (intent?.data == null) {
            return
        }
        try {
            BrowserActivity.start(
                mContext,
                BrowserConfig().apply { this.url = Base64Utils.decodeBase64String(intent?.data!!.query) })
        } catch (e: Exception) {
            Logger.i(e.toString())
        }

    }

    /**
     * Each time the network is reported connected an update check is tried, and hasCheckUpdate
     * stops it from repeating after a result.
     */
    override fun onNetWorkConnection(isConnect: Boolean) {
        super.onNetWorkConnection(isConnect)
        if (isConnect) {
            requestUpdate()
        }
    }

    /**
     * The view-pager index is only logged; the toolbar style is taken from mInitIndex.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.keyboardEnable(true, 48).init()
        val bottomNavBar = findViewById<BottomNavigation>(R.id.bottomNavigationBar)
        val vp = bottomNavBar.getmViewPager()
        Logger.i("bottomNavigationBar index =" + vp.currentItem)
        updateToolbarOf(navigationBarBuilder, mInitIndex)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Restores the tab saved under "index" by onSaveInstanceState, or uses 0 on a fresh start.
        mInitIndex = if (savedInstanceState != null) savedInstanceState.getInt("index", 0) else 0
        navigationBarBuilder = DefaultTitleBar.DefaultBuilder(this)
            .setNavigationIcon(-1)
            .setRightText("新建")
            .setRightClickListener(View.OnClickListener {
                handleAddClick()
            })
            .build()
        //设置右边文字颜色
        navigationBarBuilder?.rightTextView?.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        // Must run before the bottom bar is configured, because it fills the tab text, icon arrays
        // and fragment list used just below.
        initFragment()
        val bottomNavBar = findViewById<BottomNavigation>(R.id.bottomNavigationBar)
        bottomNavBar.setTabText(tabText)
            .setNormalIcons(normalIcon)
            .setSelectIcons(selectIcon)
            .setFragments(fragments)
            .setFragmentManager(supportFragmentManager)
            .setMode(1)
            .setIconSize(100)
            .setOnTabClickListener(object : BottomNavigation.OnTabClickListener {
                // Each branch stores position in mInitIndex and restyles the toolbar; the home tab
                // also starts a refresh and the browser tab sets isBrowser. Any exception,
                // including a position outside fragments, logs the user out.
                override fun onTabClick(view: View, position: Int): Boolean {
                    try {
                        val navBar = fragments[position]
                        setBrowser(false)
                        if (navBar is HomeFragment) {
                            setMInitIndex(position)
                            updateToolbarOf(navigationBarBuilder, position)
                            hideKeyboard()
                            mHomeFragment?.refreshLayout?.autoRefresh()
                        } else if (navBar is BrowserFragment) {
                            setMInitIndex(position)
                            setBrowser(true)
                            hideKeyboard()
                            updateToolbarOf(navigationBarBuilder, position)
                        } else if (navBar is WorkbenchFragmentNew) {
                            setMInitIndex(position)
                            hideKeyboard()
                            updateToolbarOf(navigationBarBuilder, position)
                        } else if (navBar is PersonalFragmentNew) {
                            setMInitIndex(position)
                            hideKeyboard()
                            updateToolbarOf(navigationBarBuilder, position)
                        }
                    } catch (e: Exception) {
                        LogoutManager.logout()
                    }

                    return false
                }
            })
            .setDefaultPage(0)
            .setSmoothScroll(false)
            .build()

        // Moves to the restored tab after build, overriding the default page 0.
        bottomNavBar.setCurrentPage(mInitIndex)

        lifecycle.addObserver(InitViewObserver)

        // A null result counts as not first open. markFirstOpened runs right after, so the service
        // popup is shown only once.
        if (AppPreferences.getInstance().isFirstOpen() ?: false) {
            showServicePop()
        }
        AppPreferences.getInstance().markFirstOpened()
        checkNotifiction()
        dispatchChangePwdNotification()
    }

    //弹框
    private fun showServicePop() {
        // The view model is scoped to this activity, so it shares its error message with any
        // fragment that asks for HomeFragmentViewModel with this activity as owner; a dialog
        // appears only for a non-empty message.
        ServicePopup(this, object : ServicePopup.OnConfirmListener {
            override fun onConfirm() {
                val viewModel = ViewModelProviders.of(this@MainActivity).get(HomeFragmentViewModel::class.java)
                if (viewModel.getErrorMessage().value != null && viewModel.getErrorMessage().value.toString().length > 0) {
                    showPreYesDataDialog(viewModel.getErrorMessage().value.toString())
                }
            }
        }).showPopupWindow()


    }

    /**
     * Tapping outside is disabled, so only the right-hand button, through DismissClickListener,
     * closes the popup.
     */
    fun showPreYesDataDialog(message: String?) {
        val popup = CommonPopup(this)
        popup.setOutSideDismiss(false)
        popup.setTitle(message)
        popup.setRight("我知道了", DismissClickListener(popup))
        popup.showPopupWindow()
    }

    private object InitViewObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate(owner: LifecycleOwner) {
        }
    }

    /**
     * Holds the popup it dismisses so that the click handler needs no reference to the activity.
     */
    internal class DismissClickListener(private val popup: CommonPopup) : View.OnClickListener {

        override fun onClick(v: View) {
            popup.dismiss()

        }
    }

    //是否需要弹出修改密码提示
    private fun dispatchChangePwdNotification() {
        // Reads the preference only when the 4000 ms delay ends, so a value changed during those
        // four seconds is the one used.
        mHandler.postDelayed({
            val needNoti = AppPreferences.getInstance().isChangePwdNoti()
            if (needNoti) {
                val popup = ChangePwdPopup(this)
                popup.showPopupWindow()
            }
        }, 4 * 1000)
    }

    /**
     * Called from initFragment when the "my" entry is locally added; the popup appears 1000 ms
     * later.
     */
    private fun showNoPermissionNotification() {
        mHandler.postDelayed({
            val popup = NoPermissionPopup(this)
            popup.showPopupWindow()
        }, 1 * 1000)
    }


    /**
     * Saves the bottom bar's current page under "index" before the base class writes its state;
     * initView reads that key back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val bottomNavBar = findViewById<BottomNavigation>(R.id.bottomNavigationBar)
        outState.putInt("index", bottomNavBar.currentPageIdx)
        super.onSaveInstanceState(outState)
    }

    /**
     * Reads a notification payload from the intent extras; a missing or empty extra returns early,
     * and a JSON parse error or missing "action" key is only logged.
     */
    private fun dispatchNotification(intent: Intent?) {

        if (intent == null) return

        val extra = intent.getStringExtra("cn.jpush.android.EXTRA")
        if (extra.isNullOrEmpty()) return
        try {
            val json = JSONObject(extra)
            json.getString("action")
        } catch (e: Exception) {
            Logger.i("-------- dispatchNotification json error :" + extra)

        }
    }

    /**
     * Handles a new launch intent for the running instance with the notification and "url"
     * handlers only.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dispatchNotification(intent)
        intentWebView(intent)
    }


    /**
     * Example: a permission list of home, saasShop, my gives tabs home and my and fragments
     * [HomeFragment, PersonalFragmentNew], so tab index 1 is the personal page. Each call clears
     * fragments, so the list is rebuilt from scratch.
     */
    private fun initFragment() {
        fragments.clear()
        val permissions = AppPreferences.getInstance().permissionList
        val tabs = LinkedList<String>()
        val normals = LinkedList<Int>()
        val selectors = LinkedList<Int>()
        for (info in permissions) {
            if (info.dllName == "saasShop") {
                continue
            }

            tabs.add(info.name)
            normals.add(info.normalIcon)
            selectors.add(info.selectIcon)
            when (info.dllName) {
                "home" -> {
                    mHomeFragment = HomeFragment()
                    fragments.add(mHomeFragment!!)
                }
                "workBench" -> {
                    mWorkbenchFragmentNew = WorkbenchFragmentNew()
                    fragments.add(mWorkbenchFragmentNew!!)
                }
                "my" -> {
                    mPersonalFragment = PersonalFragmentNew()
                    fragments.add(mPersonalFragment!!)
                    // isLocalAdd on the "my" entry schedules the no-permission popup.
                    if (info.isLocalAdd) showNoPermissionNotification()
                }
            }
        }
        tabText = tabs.toTypedArray()
        normalIcon = normals.toIntArray()
        selectIcon = selectors.toIntArray()
    }


    /**
     * Shows the prompt only when notifications are disabled; the confirm button closes it and
     * opens system settings.
     */
    private fun checkNotifiction() {
        if (!NotificationUtils.isNotificationEnabled(mContext)) {
            val dialog = DialogBuilder(mContext, null, true)
            dialog.setSecondContent("检测到您没有推送通知权限，是否去打开")
            dialog.setLeftButton("取消", CancelClickListener(dialog))
            dialog.setRightButton("确定", View.OnClickListener {
                dialog.dismiss()
                toSettingNotification()
            })
            dialog.show()
        }
    }

    /**
     * 跳转到应用设置页进行开启通知设置
     */
    private fun toSettingNotification() {
        // Opens the system's app-details settings page for this package; NEW_TASK starts it as a
        // separate task.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)

        startActivity(intent)
    }

    internal class CancelClickListener(private val dialog: DialogBuilder) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()

        }
    }

    //更新
    private fun requestUpdate() {
        // The body carries platform 2, the installed version code and the organSign from stored
        // user info; the presenter answers through showVersion.
        if (!hasCheckUpdate) {
            val builder = RequestParams
                .builder()
                .param("platform", 2)
                .param("clientVersionCode", AppUtils.getVersionCode(mContext))
            val userInfo = AppPreferences.getInstance().userInfo
            val body = builder.param("organSign", userInfo.organSign).buildJsonBody()
            mPresenter.requestUpdate(body)
        }
    }

    /**
     * Marks the check as done even when no update is offered. A null info counts as version 0, so
     * no dialog appears; otherwise the dialog opens only for a strictly greater server
     * versionCode.
     */
    override fun showVersion(info: VersionInfo?) {
        hasCheckUpdate = true
        if ((info?.versionCode ?: 0)> AppUtils.getVersionCode(mContext)) {
            UpdateDialog(AppContextHolder.getInstance().activity).show(info)
        }
    }

    /**
     * Chooses the title-bar styling from the type of the fragment at position: home shows the
     * store name with search and scan icons, workbench shows a fixed title without icons, and
     * personal collapses the toolbar to height 0. Any exception logs the user out.
     */
    private fun updateToolbarOf(titleBar: DefaultTitleBar?, position: Int) {
        try {
            val navBar = fragments[position]
            if (navBar is HomeFragment) {
                immersionBar?.transparentStatusBar()?.statusBarDarkFont(false)?.fitsSystemWindows(false)?.init()
                val drugstoreName = AppPreferences.getInstance().userInfo?.drugstoreDto?.drugstoreName
                titleBar?.titleView?.text = drugstoreName
                titleBar?.titleView?.setTextColor(ContextCompat.getColor(this, R.color.white))
                titleBar?.rightIconView?.setImageResource(R.drawable.icon_home_top_search)
                titleBar?.toolbar?.setBackgroundResource(R.drawable.shape_home_bg)
                titleBar?.titleBarLayout?.setBackgroundResource(R.drawable.shape_home_bg)
                titleBar?.rightTextView?.setVisible(false)
                titleBar?.titleBarView?.setVisible(true)

                titleBar?.rightIconView?.setVisible(true)
                titleBar?.rightIconView?.setOnClickListener {
                    if (ClickUtils.isValid()) {
                        AnalyticsUtils.onEvent("num_Search")
                        startActivity(Intent(this, SearchActivity::class.java))
                    }
                }
                titleBar?.toolbar?.setNavigationIcon(R.drawable.icon_home_top_sacn)
                titleBar?.toolbar?.setNavigationOnClickListener {
                    if (ClickUtils.isValid()) {
                        AnalyticsUtils.onEvent("num_Scan")
                        startActivity(Intent(this, SearchScanActivity::class.java))
                    }
                }

                // Runs after the icons are shown so that the business model and organ type can
                // hide them again.
                updateSearchAndScanIcons(titleBar?.rightIconView, titleBar?.toolbar)

                setToolbarHeight(true)
            } else if (navBar is WorkbenchFragmentNew) {
                immersionBar?.transparentStatusBar()?.statusBarDarkFont(false)?.fitsSystemWindows(false)?.init()
                titleBar?.titleView?.text = "工作台"
                titleBar?.titleView?.setTextColor(ContextCompat.getColor(this, R.color.white))
                titleBar?.toolbar?.setBackgroundResource(R.drawable.shape_home_bg)
                titleBar?.titleBarLayout?.setBackgroundResource(R.drawable.shape_home_bg)
                titleBar?.rightTextView?.setVisible(false)
                titleBar?.titleBarView?.setVisible(true)


                titleBar?.rightIconView?.setVisible(false)
                titleBar?.toolbar?.navigationIcon = null
                setToolbarHeight(true)
            } else if (navBar is PersonalFragmentNew) {
                immersionBar?.transparentStatusBar()?.statusBarDarkFont(false)?.fitsSystemWindows(false)?.init()
                // Only the height field is changed here; setToolbarHeight(false) then assigns the
                // params back so the view takes the new height.
                val params = titleBar?.toolbar?.layoutParams
                params?.height = 0
                setToolbarHeight(false)
            }
        } catch (e: Exception) {
            LogoutManager.logout()
        }

    }

    private fun updateSearchAndScanIcons(rightIconView: ImageView?, toolbar: Toolbar?) {
        // bizModel 1 shows both icons for organSignType 1; bizModel 2 or 3 shows them for type 1
        // and hides them for type 3. Any other combination leaves the icons as updateToolbarOf set
        // them, which is visible.
        when (AppPreferences.getInstance().userInfo.saasDrugstoreDto.bizModel) {
            1 -> {
                if (AppPreferences.getInstance().userInfo.saasDrugstoreDto.organSignType == 1) {
                    rightIconView?.setVisible(true)
                    toolbar?.setNavigationIcon(R.drawable.icon_home_top_sacn)
                }

            }
            2,3 -> {
                if (AppPreferences.getInstance().userInfo.saasDrugstoreDto.organSignType == 1) {
                    rightIconView?.setVisible(true)
                    toolbar?.setNavigationIcon(R.drawable.icon_home_top_sacn)
                } else if (AppPreferences.getInstance().userInfo.saasDrugstoreDto.organSignType  == 3) {
                    rightIconView?.setVisible(false)
                    toolbar?.navigationIcon = null
                }
            }
        }

    }

    /**
     * Example: isShow true sets 48 dp converted to pixels. The same params object is given to both
     * the toolbar and toolbarForeground, so the two always share one height.
     */
    private fun setToolbarHeight(isShow: Boolean) {
        val params = navigationBarBuilder?.toolbar?.layoutParams
        if (isShow) {
            params?.height = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(48f)
        } else {
            params?.height = 0
        }
        navigationBarBuilder?.toolbar?.layoutParams = params
        navigationBarBuilder?.toolbarForeground?.layoutParams = params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 10 logs and toasts the "codedContent" extra. Request 101 with RESULT_OK passes
        // the chosen store name and organSign to the home fragment.
        if (requestCode == 10) {
            if (data != null) {
                Logger.i(data.getStringExtra("codedContent").toString())
                ToastUtils.showLong(data.getStringExtra("codedContent").toString())
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                //更改 home 页面 药店名字
                val storeName = data?.getStringExtra("name")
                val organSign = data?.getStringExtra("organSign")
                mHomeFragment?.setSearchStoreName(storeName!!, organSign!!)
            }
        }


    }

    /**
     * Attaches this activity to TrtcManager each time it becomes visible, not only on create.
     */
    override fun onStart() {
        super.onStart()
        TrtcManager.attachActivity(this)
    }

    override fun onBackPressedSupport() {
        // Example: a first press at t saves t and shows a toast; a second press at t+1500 ms
        // finishes the activity, while one at t+2500 ms shows the toast again and saves the new
        // time.
        if (System.currentTimeMillis() - TimestampHolder.lastTimestamp < 2 * 1000) {
            finish()
        } else {
            TimestampHolder.lastTimestamp = System.currentTimeMillis()
            ToastUtils.showShort(getString(R.string.press_again))
        }
    }

    /**
     * Delivered through RxBus for event code 1005; it jumps to tab 0 and restyles the toolbar to
     * match.
     */
    @Subscribe(code = 1005)
    fun toMian() {
        mInitIndex = 0
        val bottomNavBar = findViewById<BottomNavigation>(R.id.bottomNavigationBar)
        bottomNavBar.setCurrentPage(mInitIndex)
        updateToolbarOf(navigationBarBuilder, mInitIndex)
        hideKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending delayed popups and unregisters from RxBus so no more bus events reach this
        // destroyed instance.
        mHandler.removeCallbacksAndMessages(null)
        RxBus.getInstance().unregister(this)
    }

    /**
     * Shows or hides the bottom bar's addContainerLayout for callers outside this activity.
     */
    fun showTab(visible: Boolean) {
        val bottomNavBar = findViewById<BottomNavigation>(R.id.bottomNavigationBar)
        bottomNavBar?.addContainerLayout?.setVisible(visible)
    }

    private fun handleAddClick() {
    }
}
