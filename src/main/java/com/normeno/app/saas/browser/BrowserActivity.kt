package com.normeno.app.saas.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.normeno.app.saas.R
import com.normeno.lib.base.activity.BaseCompatActivity

/**
 * The in-app web page screen: hosts a [BrowserFragment] for the [BrowserConfig] it is started
 * with. The fragment handles the back key first (web history), then the screen closes.
 */
class BrowserActivity : BaseCompatActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun initView(savedInstanceState: android.os.Bundle?) {
        if (findFragment(BrowserFragment::class.java) == null) {
            val config: BrowserConfig = intent.getParcelableExtra(EXTRA_CONFIG) ?: BrowserConfig()
            loadRootFragment(R.id.fl_browser_container, BrowserFragment.instance(config))
        }
    }

    companion object {
        private const val EXTRA_CONFIG = "config"

        /** Opens the page in a new screen; a config marked as a new web opens as with [startNew]. */
        fun start(context: Context, config: BrowserConfig) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(EXTRA_CONFIG, config)
            if (config.isNewWeb) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** Opens the page as a new web window of its own (its own entry in the recent screens). */
        fun startNew(context: Context, config: BrowserConfig) {
            config.isNewWeb = true
            start(context, config)
        }
    }
}
