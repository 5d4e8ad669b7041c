package com.app.rxext.view

import android.view.View
import com.app.rxext.setVisible as rxSetVisible

/*
 * The view helpers of com.app.rxext under the package some views import them from.
 */

fun View.setVisible(visible: Boolean) = rxSetVisible(visible)
