/*
 * Shows a confirm popup titled with a phone number. Cancel only dismisses it. Confirm asks for the
 * CALL_PHONE permission through RxPermissions and then either starts a direct call or shows a
 * permission dialog. showPopupWindow shows a toast instead of the popup when the number is null or
 * empty.
 */
package com.normeno.app.saas.widget.popwindow

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tbruyelle.rxpermissions2.RxPermissions
import com.normeno.app.saas.R
import com.normeno.app.saas.utils.PermissionUtils
import com.normeno.lib.log.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * callPhone casts context to Activity, so the popup must be built with an Activity context.
 */
class CallPopup(context: Context, private val mobileNumber: String?) : CommonPopup(context) {

    init {
        setTitle(mobileNumber)
        setLeft(context.getString(R.string.cancel)) { dismiss() }
        // The popup is dismissed as soon as the permission request is issued, before the grant
        // result arrives.
        setRight(context.getString(R.string.call)) {
            callPhone(mobileNumber)
            dismiss()
        }
    }

    /**
     * Created on the first call, then reused for later taps.
     */
    private var rxPermissions: RxPermissions? = null
    private fun callPhone(phoneNum: String?) {
        if (null == rxPermissions) {
            rxPermissions = RxPermissions(context as Activity)
        }
        // Only onNext acts. It passes the grant result on; the other callbacks are left empty.
        rxPermissions?.request(Manifest.permission.CALL_PHONE)
            ?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }

                @SuppressLint("MissingPermission")
                override fun onNext(granted: Boolean) {
                    onPermissionResult(granted, phoneNum);
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    @SuppressLint("MissingPermission")
    private fun onPermissionResult(granted: Boolean,phoneNum: String?) {
        if (granted) {
            val intent = Intent(Intent.ACTION_CALL)
            // showPopupWindow refuses to open for a null or empty number, so the URI is normally
            // built from a real number.
            intent.data = Uri.parse("tel:$phoneNum")
            context.startActivity(intent)
        } else {
            // A denied permission leads to an explanatory dialog that names the phone permission.
            PermissionUtils.showPermissionDialog(
                    context, context.getString(R.string.phone_permission_name),
                    false
            )
        }
    }

    override fun showPopupWindow() {
        // The popup is never displayed for a missing number.
        if (mobileNumber.isNullOrEmpty()) {
            ToastUtils.showShortRes(R.string.mobile_info_empty)
            return
        }
        super.showPopupWindow()
    }

}
