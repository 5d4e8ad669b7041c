/*
 * Shows one web page whose address and heading come from the launching intent's "url" and "title"
 * extras, with a back button that closes the screen. onCreate styles the status bar, then
 * configures the WebView, and only then loads the page, so every setting is in place before the
 * first request.
 */
package com.normeno.app.saas.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.normeno.app.saas.R
import kotlinx.android.synthetic.main.activity_common_webview.*

class CommonWebviewActivity : AppCompatActivity() {

    // Set by initImmersionBar; stays null if that setup throws.
    private var mImmersionBar: ImmersionBar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_webview)
        initImmersionBar()
        iv_back.setOnClickListener {
            finish()
        }
        webview.webChromeClient = WebChromeClient()
        // Setting any WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        webview.webViewClient = WebViewClient()
        webview.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webview.isHorizontalScrollBarEnabled = false
        webview.isScrollbarFadingEnabled = false
        webview.settings.apply {
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            setSupportZoom(false)
            builtInZoomControls = false
            // Together with loadWithOverviewMode, pages are laid out at their viewport width and
            // zoomed out to fit the screen.
            useWideViewPort = true
            setSupportMultipleWindows(false)
            loadWithOverviewMode = true
            setDatabaseEnabled(true)
            setDomStorageEnabled(true)
            setJavaScriptEnabled(true)
            setGeolocationEnabled(true)
        }

        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // A missing extra gives null, which leaves the heading empty.
        tv_title.text = title
        webview.loadUrl(url)
    }



    override fun onDestroy() {
        super.onDestroy()
        this.mImmersionBar

    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private fun initImmersionBar() {
        try {
            this.mImmersionBar = ImmersionBar.with(this)
            this.mImmersionBar!!.statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).keyboardEnable(true, 32).init()
        } catch (throwable: Throwable) {
            // The error is logged under the CATCH_ERROR tag, and the screen goes on without the
            // status bar styling.
            Logger.t("CATCH_ERROR").e(throwable.toString())
        }
    }

}
