/*
 * Answers Flutter calls on the "header" channel with client identity values: the version name and
 * the local version from ApiConfig.RetrofitProvider, each prefixed with "a", the fixed client type
 * "android", and the stored A/B test value. Each value is read at the time of the call, so Dart
 * always gets the current one.
 */
package com.normeno.app.saas.flutterplugin

import android.content.Context
import android.text.TextUtils
import com.normeno.app.saas.api.ApiConfig
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.log.AppUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class HeaderPlugin {

    companion object {

        /**
         * Channel name; the Dart side must open a MethodChannel with the same string.
         */
        val HEADER = "header"

        fun register(messenger: BinaryMessenger?, context: Context?) {
            // Only the four method names below get a reply, since the when has no other branch.
            MethodChannel(
                    messenger,
                    HEADER
            ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
                when (methodCall.method) {
                    "appVersion" -> {
                        //版本号
                        result.success("a${AppUtils.getVersionName(context)}")
                    }
                    "clientType" -> {
                        // 客户端类型
                        result.success("android")
                    }
                    "appver" -> {
                        //客户端本地版本号  来源RetrofitProvider
                        result.success("a${ApiConfig.RetrofitProvider.getLocalVersion()}")
                    }
                    "abtest" -> {
                        var abTest = AppPreferences.getInstance().getAbTest()
                        // TextUtils.isEmpty counts both null and "" as empty, so either one
                        // reaches Dart as null.
                        if (!TextUtils.isEmpty(abTest)){
                            result.success(abTest)
                        } else {
                            result.success(null)
                        }
                    }
                }
            }
        }

    }

}
