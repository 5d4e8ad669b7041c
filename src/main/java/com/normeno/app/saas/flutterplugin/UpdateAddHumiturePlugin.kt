package com.normeno.app.saas.flutterplugin

import android.content.Context
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.log.Logger
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UpdateAddHumiturePlugin {
    companion object {

        /**
         * The channel name has to match the one the Dart side opens.
         */
        val UPDATE = "UpdateAddHumiture"

        fun register(
                messenger: BinaryMessenger?,
                context: Context?
        ) {
            // Call arguments are ignored. Each call logs, records the "num_Temperature_new"
            // analytics event, posts 1001 on RxBus for subscribers, then answers the call with null.
            MethodChannel(
                    messenger,
                    UPDATE
            ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
                Logger.log("debug","UpdateAddHumiture------")
                AnalyticsUtils.onEvent("num_Temperature_new")
                // notify listeners on the bus with event code 1001
                RxBus.getInstance().post(1001)
                result.success(null)
            }
        }
    }
}
