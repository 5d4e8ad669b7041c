package com.normeno.app.saas.browser

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.app.rxext.setVisible
import com.google.gson.JsonObject
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lannetia.xyypaysdk.XyyPaySdkUtil
import com.xyyio.analysis.web.WebTracker
import com.normeno.app.saas.BuildConfig
import com.normeno.app.saas.R
import com.normeno.app.saas.api.ApiConfig
import com.normeno.app.saas.ui.activity.MainActivity
import com.normeno.app.saas.ui.activity.ec.BindEcActivity
import com.normeno.app.saas.ui.activity.trtc.ChatActivity
import com.normeno.app.saas.ui.activity.trtc.TRTCExtras
import com.normeno.app.saas.utils.BindEcUtil
import com.normeno.app.saas.utils.NotificationUtils
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.widget.NetworkHelper
import com.normeno.app.saas.widget.popwindow.DownloadEcPopup
import com.normeno.app.saas.widget.trtc.ChatManager
import com.normeno.lib.base.activity.BaseCompatActivity
import com.normeno.lib.base.fragment.BaseFragment
import com.normeno.lib.log.Logger
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.network.NetworkUtils
import com.normeno.lib.rxbus.Receive
import com.normeno.lib.rxbus.RxBus
import kotlinx.android.synthetic.main.fragment_x5webview.*
import java.io.File

class BrowserFragment : BaseFragment() {

    /**
     * Time in milliseconds, set when a page starts or a link is intercepted; onPageFinished
     * subtracts it from the current time, but only for the first finished load.
     */
    private var startTime = 0L
    /**
     * Points to the toolbar title only when config.isShowTitle is true, so onReceivedTitle writes
     * nothing when the title bar is hidden.
     */
    private var titleTextView: TextView? = null
    /**
     * Filled by getBundle from the "config" argument; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: BrowserConfig

    /**
     * Status bar look, changed by the stateBarColor link action or the bridge's onStatusBarUpdate
     * and applied by refreshStatusBar; it starts as white with alpha 0.2 and dark text.
     */
    private var statusBarColor = "#ffffff"
    private var statusBarAlpha = 0.2f
    private var statusBarWhiteText = false

    /**
     * Request code for the file chooser on API 21 and above; onActivityResult matches it to hand
     * the picked files to uploadMessage.
     */
    val REQUEST_SELECT_FILE = 100
    /**
     * Request code checked in onActivityResult below API 21, together with legacyUploadMessage.
     */
    private val legacyFileChooserRequestCode = 2
    /**
     * Holds the page's pending file callback between onShowFileChooser and onActivityResult; it is
     * set back to null after it receives a value, so it is never answered twice.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    private var legacyUploadMessage: ValueCallback<Uri>? = null
    /**
     * When non-empty, onPageFinished loads this URL after the current page completes and then
     * clears it, so the redirect happens once.
     */
    private var redirectUrl: String? = null
    /**
     * Set when a chat is launched from the page; the chat listener calls back into the page only
     * while it is true and then resets it, so one chat gives at most one JavaScript call.
     */
    private var isStartChat = false

    companion object {
        /**
         * Stores the config under "config", the same key getBundle reads, so a fragment the system
         * recreates still gets its config.
         */
        fun instance(config: BrowserConfig): BrowserFragment {
            val fragment = BrowserFragment()
            val bundle = Bundle()
            bundle.putParcelable("config", config)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_x5webview
    }

    /**
     * Page client that times loads, runs a pending redirect, and maps custom links to native
     * actions instead of letting the WebView navigate to them.
     */
    private inner class BrowserWebViewClient : WebViewClient() {

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            startTime = System.currentTimeMillis()

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Loads redirectUrl once the current page has finished; clearing it afterwards stops
            // the next onPageFinished from loading it again.
            if (!TextUtils.isEmpty(redirectUrl)) {
                loadUrl(redirectUrl)
                redirectUrl = null
            }
            // Logs the load time for the first page only; for example, a start at 1000 ms and a
            // finish at 1850 ms logs 850.
            if (isFirstOpen) {
                Logger.debug("web 页面加载时间" + (System.currentTimeMillis() - startTime))
                isFirstOpen = false
            }
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Every certificate error cancels the request, so such pages do not load.
            handler?.cancel()
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            Logger.log("----------onReceiveError errorCode:" + errorCode + "  description:" + description + "    url:" + failingUrl)
            // Hides the progress bar on an error, so it does not stay visible when the progress
            // stops before 100.
            if (mProgressBar != null) {
                mProgressBar.setVisible(false)
            }
        }

        /**
         * Returns false for ordinary links so the WebView loads them itself; every other path
         * returns true, so the WebView does not navigate, even when the action is unknown or
         * throws.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger.log("----------shouldOverrideUrlLoading   url:" + url)
            startTime = System.currentTimeMillis()
            // Only the two custom prefixes are handled here; a null or empty url, or any http
            // link, falls through to normal loading.
            if (url.isNullOrEmpty() || !(url.startsWith("protocol://action/") || url.startsWith(
                    "ybm100://ybmmarket20.com"
                ))
            ) {
                return false
            }
            // Hands the app link to whatever installed app accepts it; if none does, the catch
            // offers the download instead.
            if (url.startsWith("ybm100://ybmmarket20.com")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    BindEcUtil.downloadEc(mContext)
                }
                return true
            }

            try {
                val uri = Uri.parse(url)
                when (uri.lastPathSegment) {
                    "logout" -> {

                        return true
                    }
                    "download_ec" -> {
                        DownloadEcPopup(mContext).showPopupWindow()
                        return true
                    }
                    "finish" -> {
                        activity?.finish()
                        return true
                    }
                    "hideBottomTab" -> {
                        // The bottom tab exists only when the host is MainActivity; in other hosts
                        // this action is consumed with no effect.
                        if (activity is MainActivity) {
                            (activity as MainActivity).showTab(false)
                        }
                        return true
                    }
                    "showBottomTab" -> {
                        if (activity is MainActivity) {
                            (activity as MainActivity).showTab(true)
                        }
                        return true
                    }
                    "bind_ec" -> {
                        startActivity(Intent(mContext, BindEcActivity::class.java))
                        return true
                    }
                    "clear_notification" -> {
                        NotificationUtils.clearNotifications(mContext)
                        return true
                    }
                    "app_trtc" -> {
                        startChatActivity(uri)
                        return true
                    }
                    "prepare_app_trtc" -> {
                        // On Wi-Fi the page is told at once through handleWIFIstate; otherwise the
                        // network dialog is shown, and the page is called only if the user
                        // confirms.
                        if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.TYPE_WIFI) {
                            loadUrl("javascript:handleWIFIstate()")
                        } else {
                            NetworkHelper.showCheckNetworkDialog(mContext) {
                                if (it) {
                                    loadUrl("javascript:handleWIFIstate()")
                                }
                            }
                        }
                        return true
                    }
                    "stateBarColor" -> {
                        parsePageParams(url.substringAfter("?"))
                        return true
                    }
                }
                // The second dispatch uses the first segment after the prefix, up to the next
                // slash; if no slash follows, indexOf returns -1, substring throws, and the catch
                // below leaves the link consumed.
                val actionPrefix = "protocol://action/"
                val action = url.substring(
                    actionPrefix.length,
                    url.indexOf("/", actionPrefix.length)
                )
                when (action) {
                    "goin" -> {
                        val targetUrl = url.removePrefix(actionPrefix + action + "/")
                        startNewWebViewActivity(targetUrl)
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
    }

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        // Message 0 makes the handler run initWebView after about 100 ms; the page load itself
        // starts there and not here.
        handler.sendEmptyMessageDelayed(0, 100)
        initProgressBar()
        // Registered here and removed in onDestroyView; this listener reports the end of a chat
        // back to the page.
        ChatManager.INSTANCE.value.registerCancelListener(chatCancelListener)
        if (config.isShowTitle) {
            web_title.visibility = View.VISIBLE
            titleTextView = tv_toolbar_title
            // A title from the config is shown at once; without one, onReceivedTitle later fills
            // it in from the page.
            if (!TextUtils.isEmpty(config.title)) {
                tv_toolbar_title.text = config.title
            }
            default_toolbar.setNavigationOnClickListener {
                activity?.finish()
            }
        } else {
            web_title.visibility = View.GONE
        }
        // Registers the methods marked with @Receive, such as onBindEc, until onDestroyView
        // unregisters them.
        RxBus.getInstance().register(this)
        // Picks the payment SDK setup from the flavor and build type; the first argument is true
        // only for debug builds, and the number is passed as given.
        if (BuildConfig.FLAVOR.contains("beta")) {
            if (ApiConfig.env.envName == "预发") {
                XyyPaySdkUtil.configBaseSdk(TextUtils.equals(BuildConfig.BUILD_TYPE, "debug"), 2)
            } else {
                XyyPaySdkUtil.configBaseSdk(TextUtils.equals(BuildConfig.BUILD_TYPE, "debug"), 1)
            }
        } else if (BuildConfig.FLAVOR.contains("beta")) {
            XyyPaySdkUtil.configBaseSdk(TextUtils.equals(BuildConfig.BUILD_TYPE, "debug"), 0)
        } else if (BuildConfig.FLAVOR.contains("prod")) {
            XyyPaySdkUtil.configBaseSdk(TextUtils.equals(BuildConfig.BUILD_TYPE, "debug"), 3)
        }

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Remote debugging is turned on for both the system WebView and the X5 WebView in every
        // flavor whose name lacks "prod".
        if (!BuildConfig.FLAVOR.contains("prod")) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true)
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * Tells the page the chat ended: cancel passes 0 and exit passes 1, to handleVideo when
     * MainActivity is the host and to handleUserVideo otherwise.
     */
    private val chatCancelListener = object : ChatManager.CancelListener {
        override fun cancel() {
            if (isStartChat) {
                if (activity is MainActivity) {
                    loadUrl("javascript:handleVideo(0)")
                } else {
                    loadUrl("javascript:handleUserVideo(0)")
                }
                isStartChat = false
            }
        }

        override fun exit() {
            if (isStartChat) {
                if (activity is MainActivity) {
                    loadUrl("javascript:handleVideo(1)")
                } else {
                    loadUrl("javascript:handleUserVideo(1)")
                }
                isStartChat = false
            }
        }
    }

    /**
     * RxBus event 2000 reloads the current page so it picks up changes made elsewhere, such as
     * after binding.
     */
    @Receive(key = 2000)
    fun onBindEc() {
        mWebView?.reload()
    }

    /**
     * Detaching the clients and listeners stops callbacks from reaching a fragment whose views are
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearWebViewClients()
        ChatManager.INSTANCE.value.unRegisterCancelListener(chatCancelListener)
        RxBus.getInstance().unregister(this)
    }

    /**
     * True until the first page finishes, so only the first load time is logged.
     */
    private var isFirstOpen = true

    private fun clearWebViewClients() {
        mWebView.setWebViewClient(null)
        mWebView.setWebChromeClient(null)

    }

    /**
     * Message 0 sets up and loads the WebView; message 1 warns when the device is not on Wi-Fi and
     * goes back if the user declines. Only message 0 is sent from this class.
     */
    val handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                0 -> {
                    initWebView()
                }
                1 -> {
                    if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.TYPE_WIFI) {//没有网络，或者，不是wifi
                        NetworkHelper.showCheckNetworkDialog(mContext) { confirm ->
                            if (!confirm) {
                                // Declining steps back in the WebView history if it can, otherwise
                                // it falls back to the default back handling.
                                onBackPressedSupport()
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    private fun initProgressBar() {
        // A max of 100 matches the 0 to 100 values that onProgressChanged reports.
        mProgressBar.max = 100
        mProgressBar.progressDrawable = (resources.getDrawable(R.drawable.color_progressbar))
    }

    override fun getBundle(bundle: Bundle) {
        // The !! throws if the arguments carry no config, which happens when the fragment was not
        // made through instance().
        config = bundle.getParcelable("config")!!
    }

    // x5WebView
    private fun initWebView() {
        // Order matters: the clients, the JavaScript interfaces and the cookies are all set before
        // the first load, so the first request already carries the cookies and the page can reach
        // the bridge.
        mWebView?.setWebViewClient(BrowserWebViewClient())
        mWebView?.setWebChromeClient(object : WebChromeClient() {

                override fun onReceivedTitle(webView: WebView?, title: String?) {
                    super.onReceivedTitle(webView, title)
                    if (config.title.isNullOrEmpty()) {
                        titleTextView?.text = title
                    }
                }

                override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                    if (mProgressBar == null) {
                        return
                    }
                    mProgressBar.progress = newProgress
                    // The bar shows only while a load is in progress; both 0 and 100 hide it.
                    if (newProgress == 0 || newProgress == 100) {
                        mProgressBar.setVisible(false)
                    } else {
                        mProgressBar.setVisible(true)
                    }
                    super.onProgressChanged(webView, newProgress)
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    return super.onConsoleMessage(consoleMessage)
                }

                //For Android 5.0+
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // A chooser that is still waiting first gets null, so the page's earlier
                    // request is closed before the new callback replaces it.
                    if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(null)
                        uploadMessage = null
                    }
                    uploadMessage = filePathCallback

                    val intent = fileChooserParams?.createIntent()
                    // Replaces the page's accepted types, so only images are offered.
                    intent?.type = "image/*"
                    try {
                        startActivityForResult(intent, REQUEST_SELECT_FILE)
                    } catch (e: ActivityNotFoundException) {
                        // Clearing the callback and returning false tell the WebView that no
                        // chooser was shown.
                        uploadMessage = null
                        ToastUtils.show("Cannot Open File Chooser")
                        return false
                    }

                    return true
                }

                override fun onShowCustomView(
                    view: View?,
                    callback: IX5WebChromeClient.CustomViewCallback?
                ) {
                    super.onShowCustomView(view, callback)

                }
            })
        mWebView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        addJsInterface()
        // Cookie errors are ignored, so the page still loads, only without the login cookies.
        try {
            initCookie(config.url)
        } catch (e: Exception) {
        }
        loadUrl(config.url)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Applies the stored fields only when the host is MainActivity and MainActivity.isBrowser() is
     * true, with dark font as the opposite of statusBarWhiteText; in a BrowserActivity only
     * getStatusBar is called.
     */
    private fun refreshStatusBar() {
        if ((activity is MainActivity) && MainActivity.isBrowser()) {
            (activity as BaseCompatActivity).getStatusBar().let {
                it.statusBarColor(statusBarColor).statusBarDarkFont(!statusBarWhiteText, statusBarAlpha).fitsSystemWindows(false)
                    .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
            }
        } else if (activity is BrowserActivity) {
            (activity as BrowserActivity).getStatusBar()
        }
    }

    /**
     * Splits "key=value" pairs on "&"; for example, "color=#000000&alpha=0.5&textwhite=1" sets the
     * color to "#000000", alpha to 0.5 and white text. Unknown keys are ignored. A pair without
     * "=" throws at ps[1], and a non-numeric alpha throws in toFloat; the caller's catch swallows
     * either.
     */
    private fun parsePageParams(url: String) {//?color=0xfff&alpha=0.2
        val parms = url.split("&")
        for (string in parms) {
            val ps = string.split("=")
            val paraKey = ps[0]
            val param = ps[1]
            when (paraKey) {
                "color" -> {
                    statusBarColor = param
                }
                "alpha" -> {
                    statusBarAlpha = param.toFloat()
                }
                "textwhite" -> {
                    statusBarWhiteText = param == "1"
                }
            }
        }
        refreshStatusBar()
    }

    /**
     * Marks a chat as started so the cancel listener will report back, then reads userid, roomid
     * and usersig from the link query; roomid has to be numeric for toInt.
     */
    fun startChatActivity(uri: Uri) {
        isStartChat = true
        val extras = TRTCExtras()
        extras.userId = uri.getQueryParameter("userid")
        extras.sdkAppId = 0 // TRTC SDKAppID
        extras.roomId = uri.getQueryParameter("roomid").toInt()
        extras.userSig = uri.getQueryParameter("usersig")
        ChatActivity.jump(mContext, extras)
    }

    /**
     * Sets the login and client cookies for the given URL from the stored user info, then saves
     * them.
     */
    private fun initCookie(url: String) {
        if (context != null) {
            CookieSyncManager.createInstance(activity)
        }
        var cookieManager = CookieManager.getInstance()

        val token = "token=" + AppPreferences.getInstance().userInfo.token
        val organSign = "organSign=" + AppPreferences.getInstance().userInfo.organSign
        val employeeId = "employeeId=" + AppPreferences.getInstance().userInfo.employeeId
        val drugstoreName =
            "drugstoreName=" + AppPreferences.getInstance().userInfo?.drugstoreDto?.drugstoreName
        val appver = "AppVer=a${ApiConfig.appVersion}"
        // The abtest cookie is added only when a value is stored.
        val abtest = AppPreferences.getInstance().getAbTest()?.let { "abtest=$it" }
        // Third-party cookies are allowed for this WebView on API 21 and above, where that setter
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(
                mWebView,
                true
            )
        }


        cookieManager.setAcceptCookie(true)
        // Each call adds one "name=value" pair for the URL.
        cookieManager.setCookie(url, token)//token
        cookieManager.setCookie(url, organSign)
        cookieManager.setCookie(url, organSign)
        cookieManager.setCookie(url, employeeId)//账号

        cookieManager.setCookie(url, drugstoreName)

        cookieManager.setCookie(url, appver)
        cookieManager.setCookie(url, "clientType=android")
        abtest?.let { cookieManager.setCookie(url, it) }
        // Below API 21 the cookies are saved through CookieSyncManager; on newer versions flush
        // saves them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }


    }


    /**
     * Opens the target in a new BrowserActivity with a fresh config; only url is set, and every
     * other field keeps its BrowserConfig default.
     */
    private fun startNewWebViewActivity(targetUrl: String) {
        val config = BrowserConfig()
        config.url = targetUrl
        BrowserActivity.start(mContext, config)
    }

    private fun addJsInterface() {
        // Page JavaScript sees the bridge as "bridge" and the tracker as "sdkTracker"; both are
        // added in initWebView before the first load.
        val bridge = BrowserJsBridge(activity, object : BrowserJsBridge.WebViewCallback {
            override fun onStatusBarUpdate(color: String, alpha: Float, textColor: String) {
                statusBarColor = color
                statusBarAlpha = alpha
                statusBarWhiteText = textColor == "1"
                refreshStatusBar()
            }

            // Sets the cookies for the new domain before loading it, so the first request to it
            // carries them.
            override fun onDomainLoad(domain: String) {
                try {
                    initCookie(domain)
                } catch (e: Exception) {
                }
                loadUrl(domain)
            }

            override fun onImageSaved(type: Int, path: String) {
                // Type 1 means the image was saved, so the file is sent to the media scanner to
                // appear in the gallery; in every case the page then gets downImgCallJS with a
                // JSON object such as {"type":"1"}.
                if (type == 1) {
                    ToastUtils.show("保存成功")
                    activity?.sendBroadcast(
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path)))
                    )
                } else {
                    ToastUtils.show("保存失败")
                }
                val jsonObj = JsonObject()
                jsonObj.addProperty("type", type.toString())
                mWebView.loadUrl("javascript:downImgCallJS('$jsonObj')")
            }

        })
        mWebView?.addJavascriptInterface(bridge, "bridge")
        mWebView?.addJavascriptInterface(WebTracker.JsInterface(), "sdkTracker")

    }

    fun loadUrl(url: String?) {
        Logger.logWithTag("browser", url)
        // Null or empty input loads the literal text "home" instead.
        if (url.isNullOrEmpty()) {
            mWebView?.loadUrl("home")
        } else {
            mWebView?.loadUrl(url)
        }
    }

    fun loadSucUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            mWebView?.loadUrl("home")
        } else {
            if (mWebView?.url != null) {
                val realurl = mWebView?.url!!
                if (realurl.contains(url)) {
                    mWebView?.reload()
                } else {
                    mWebView?.loadUrl(url)
                }
            }

        }
    }

    fun reload() {
        mWebView?.reload()
    }

    override fun onBackPressedSupport(): Boolean {
        // Steps back in the WebView history first, and passes back handling to the base fragment
        // only when there is no history.
        return if (mWebView?.canGoBack()!!) {
            mWebView?.goBack()
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        //5.0以上进入此方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (null == uploadMessage) return
                // parseResult gives null for a cancelled pick, so the page still learns that the
                // chooser closed.
                val results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
                uploadMessage?.onReceiveValue(results)
                uploadMessage = null
            }
        } else {
            if (requestCode == legacyFileChooserRequestCode) {
                if (null == legacyUploadMessage) return
                // A cancelled pick or a missing intent sends null.
                val result =
                    if (intent == null || resultCode != Activity.RESULT_OK)
                        null
                    else
                        intent.data

                legacyUploadMessage?.onReceiveValue(result)
                legacyUploadMessage = null
            } else {
                // Below API 21, every other request code shows the upload failure toast.
                ToastUtils.show("Failed to Upload Image")
            }
        }
    }
}
