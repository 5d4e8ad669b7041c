package com.normeno.app.saas.widget.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import com.normeno.app.saas.R
import com.normeno.app.saas.utils.AppPreferences
import razerdp.basepopup.BasePopupWindow

/**
 * How to photograph a delivery note, shown on the first use of the photograph screen; confirming
 * it marks the screen as used.
 */
class PhotographGuidePopupp(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(createPopupById(R.layout.pop_photograph_guide))
        setPopupGravity(Gravity.CENTER)
        findViewById<View>(R.id.tv_guide_confirm).setOnClickListener {
            AppPreferences.getInstance().setFirstUsePhotograph(false)
            dismiss()
        }
    }
}
