/*
 * Treats a call within 1500 ms of the last accepted call as a repeat; only accepted calls update
 * the shared time.
 */
package com.normeno.app.saas.utils

/**
 *
 * 防重复点击
 */

object DoubleClickUtils {
    // 用于记录上次点击时间
    private var clickTimeMillis = 0L
    fun isDoubleClick(): Boolean {
        val mills = System.currentTimeMillis()
        if (mills < this.clickTimeMillis + 1500)
            return true
        this.clickTimeMillis = mills
        return false

    }

    fun isFastClick(): Boolean = isDoubleClick()
}
