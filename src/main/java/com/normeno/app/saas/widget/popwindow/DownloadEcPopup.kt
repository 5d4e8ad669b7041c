/*
 * Shows a centered prompt whose outside taps do not dismiss it, leaving its download and close
 * controls to do so. Tapping download opens a fixed link through an ACTION_VIEW intent, and either
 * control then dismisses the popup. Each step reports one analytics event under the same event
 * name, told apart by the category value: one on show, one on download and one on close.
 */
package com.normeno.app.saas.widget.popwindow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normeno.app.saas.R
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.lib.log.Logger
import razerdp.basepopup.BasePopupWindow

class DownloadEcPopup(context: Context) : BasePopupWindow(context),View.OnClickListener{

    companion object {
        /**
         * Log tag used when opening the download link fails.
         */
        val TAG = DownloadEcPopup::class.java.simpleName
    }

    init {
        setContentView(onCreateContentView())
        initView()
        setOutSideDismiss(false)
        setPopupGravity(Gravity.CENTER)
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_download_ec)
    }

    private fun initView(){
        findViewById<TextView>(R.id.mDownloadTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.mCloseIv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view yields no id match, so the tap does nothing.
        when(v?.id){
            R.id.mDownloadTv -> {
                try {
                    val uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.ybmmarket20")
                    val  intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = uri
                    }
                    // A throw here skips the download event below. The catch only logs, so dismiss()
                    // still runs afterwards.
                    context.startActivity(intent)
                    AnalyticsUtils.onEventMap("YBM下载弹框-次数/人数",mapOf("分类" to "YBM下载弹框-点击下载"))
                } catch (e: Exception) {
                    Logger.e(TAG,e.toString())
                }
                dismiss()
            }
            R.id.mCloseIv -> {
                AnalyticsUtils.onEventMap("YBM下载弹框-次数/人数",mapOf("分类" to "YBM下载弹框-点击取消"))
                dismiss()
            }
        }
    }

    override fun showPopupWindow() {
        // The show event is logged only after super returns, so it follows the request to display.
        super.showPopupWindow()
        AnalyticsUtils.onEventMap("YBM下载弹框-次数/人数",mapOf("分类" to "YBM下载弹框-访问"))
    }
}
