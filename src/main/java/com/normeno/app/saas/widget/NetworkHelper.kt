/*
 * Shows a confirmation dialog warning that a video call over mobile data can lower call quality
 * and use data traffic, and reports the user's choice through the confirm callback.
 */
package com.normeno.app.saas.widget

import android.content.Context
import android.view.View

import com.normeno.app.saas.R
import com.normeno.lib.log.ColorResUtils
import com.normeno.lib.widgets.dialog.DialogBuilder

object NetworkHelper {

    fun showCheckNetworkDialog(context: Context, confirm: (Boolean) -> Unit) {
        val builder = DialogBuilder(context, null, true)
        builder.setTitle("提示")
        builder.setSecondContent("在移动网络环境下会影响视频通话质量，并产生手机流量，确定继续?")
        builder.setTitleVisible(true)
        builder.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
        builder.makeRightButtonBold()
        // Each button dismisses the dialog before invoking the callback, so the caller gets false
        // from the left button and true from the right one.
        builder.setLeftButton("取消", View.OnClickListener {
            builder.dismiss()
            confirm.invoke(false)
        })
        builder.setRightButton("确定", View.OnClickListener {
            builder.dismiss()
            confirm.invoke(true)
        }).show()

    }
}
