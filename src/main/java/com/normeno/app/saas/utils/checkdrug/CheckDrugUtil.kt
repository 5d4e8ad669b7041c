/*
 * Subtracts two height metrics read from the activity's default display.
 */
package com.normeno.app.saas.utils.checkdrug

import android.app.Activity
import android.util.DisplayMetrics

/**
 * 盘点页面用到的屏幕工具
 */
object CheckDrugUtil {

    /**
     * 底部导航栏高度：屏幕实际高度与应用可用高度之差，没有导航栏时为 0
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val real = DisplayMetrics()
        display.getRealMetrics(real)
        val usable = DisplayMetrics()
        display.getMetrics(usable)
        // For example, a real height of 2340 and a usable height of 2214 give 126 pixels.
        return real.heightPixels - usable.heightPixels
    }
}
