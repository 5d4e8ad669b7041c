package com.normeno.app.saas.widget.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import com.normeno.app.saas.R
import razerdp.basepopup.BasePopupWindow

/**
 * Notice shown on the first start of the app: the service agreement and privacy policy. It closes
 * only through its confirm button, which hands on to the listener. isShowing tells other screens
 * that it is up, so they hold their own popups back.
 */
class ServicePopup(context: Context, private val listener: OnConfirmListener) : BasePopupWindow(context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    companion object {
        var isShowing = false
    }

    init {
        setContentView(R.layout.pop_service)
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
        setBackPressEnable(false)
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                ServicePopup.isShowing = false
            }
        })
    }

    override fun showPopupWindow() {
        ServicePopup.isShowing = true
        super.showPopupWindow()
    }
}
