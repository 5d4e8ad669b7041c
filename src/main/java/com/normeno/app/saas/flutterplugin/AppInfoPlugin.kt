/*
 * Registers a method channel whose handler answers each call at once from AppUtils, using the
 * context captured at registration.
 */
package com.normeno.app.saas.flutterplugin

import android.content.Context
import com.normeno.lib.log.AppUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Exposes the "appInfo" channel so Dart can read the installed version: versionName and
 * versionCode.
 */
class AppInfoPlugin {

    companion object {

        val APP_INFO = "appInfo"

        /**
         * context may be null and is passed to AppUtils as given. The channel answers nothing
         * until register has run.
         */
        fun register(messenger: BinaryMessenger?, context: Context?) {
            // Unknown method names get notImplemented, which Dart receives as a
            // MissingPluginException.
            MethodChannel(messenger, APP_INFO).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
                when (methodCall.method) {
                    "versionName" -> result.success(AppUtils.getVersionName(context))
                    "versionCode" -> result.success(AppUtils.getVersionCode(context))
                    else -> result.notImplemented()
                }
            }
        }
    }
}
