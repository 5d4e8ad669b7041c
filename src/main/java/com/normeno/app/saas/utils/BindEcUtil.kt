/*
 * Opens the EC app through custom-scheme links whose query text is Base64-encoded after the
 * question mark. register passes the stored organSign and shows a DownloadEcPopup when no activity
 * accepts the link. openEcApp, openUnusedCoupons and searchGoods fall back to downloadEc, which
 * tries a market link first and then a web page.
 */
package com.normeno.app.saas.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.normeno.app.saas.widget.popwindow.DownloadEcPopup

object BindEcUtil {

    fun register(context: Context) {
        try {
            // For organSign "A1" this gives "registerSource=8&organSign=A1", which is encoded as
            // one string.
            val query =
                "registerSource=8&" + "organSign=" + AppPreferences.getInstance().userInfo.organSign
            // Base64.DEFAULT wraps its output with line breaks and ends it with a newline, and
            // that text goes into the link unchanged.
            val bindParams = Base64.encodeToString(query.toByteArray(), Base64.DEFAULT)
            val linkJump = "ybm100://market.example/register?$bindParams"
            // startActivity throws ActivityNotFoundException when nothing handles the scheme,
            // which is the case caught below.
            context.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(linkJump)
                )
            )
        } catch (e: Exception) {
            val popup =  DownloadEcPopup(context)
            popup.showPopupWindow()
        }
    }
    fun openEcApp(context: Context) {
        try {
            context.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("ybm100://market.example/main")
                )
            )
        } catch (e: Exception) {
            downloadEc(context)
        }
    }
    /**
     * The unused coupons live in the EC app, which has no link to that list here: its home page is
     * opened, or the download offered.
     */
    fun openUnusedCoupons(context: Context) = openEcApp(context)

    fun searchGoods(context: Context,goodsName:String?) {
        try {
            // A null goodsName turns into the text "null" in the query.
            val query =
                "keyword=" + goodsName
            val bindParams = Base64.encodeToString(query.toByteArray(), Base64.DEFAULT)
            val linkJump = "ybm100://market.example/searchproduct?$bindParams"
            context.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(linkJump)
                )
            )
        } catch (e: Exception) {
            downloadEc(context)
        }
    }


    /**
     * 引导用户去应用商店下载
     */
    fun downloadEc(context: Context) {
        val intent = Intent()
        intent.data = Uri.parse("market://details?id=com.ybmmarket20")
        intent.action = Intent.ACTION_VIEW
        // NEW_TASK allows the start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity is checked before each start, so nothing is thrown here; if neither
        // intent resolves, the method does nothing.
        if (intent.resolveActivity(context.packageManager) != null) {//有商店
            context.startActivity(intent)
        } else {//没有适用的市场商店，尝试使用腾讯 应用宝下载
            intent.data = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.ybmmarket20")
            if (intent.resolveActivity(context.packageManager) != null)//同样的，如果有装腾讯应用宝
                context.startActivity(intent)
        }
    }
}
