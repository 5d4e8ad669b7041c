/*
 * Answers every call on the "userId" channel with the employeeId of the user info held in
 * AppPreferences, whatever the method name or arguments.
 */
package com.normeno.app.saas.flutterplugin

import android.content.Context
import com.normeno.app.saas.bean.user.UserInfoBean
import com.normeno.app.saas.utils.AppPreferences
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UserIdPlugin {

    companion object {

        val USERID = "userId"

        fun register(
                messenger: BinaryMessenger?,
                context: Context?
        ) {
            MethodChannel(
                    messenger,
                    USERID
            ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
                val bean: UserInfoBean = AppPreferences.getInstance().getUserInfo()
                // The stored user info is read again on each call, so the reply follows the
                // currently saved user.
                result.success(bean.employeeId)
            }
        }

    }

}
