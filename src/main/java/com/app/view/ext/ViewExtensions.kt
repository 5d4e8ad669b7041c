package com.app.view.ext

import android.app.Activity
import android.content.Context
import android.view.View
import com.app.rxext.getColor as rxGetColor
import com.app.rxext.setVisible as rxSetVisible

/*
 * The view helpers of com.app.rxext under the package some screens import them from.
 */

fun View.setVisible(visible: Boolean) = rxSetVisible(visible)

fun Activity.getColor(context: Context, id: Int): Int = rxGetColor(context, id)
