/*
 * Registers a method channel on the given messenger whose handler forwards event ids to
 * AnalyticsUtils and answers with null.
 */
package com.normeno.app.saas.flutterplugin

import android.content.Context
import com.normeno.app.saas.utils.AnalyticsUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Exposes the "analytics" channel: "onEvent" with the event id as argument records that event.
 */
class AnalyticsPlugin {

    companion object {

        val ANALYTICS = "analytics"

        fun register(messenger: BinaryMessenger?, context: Context?) {
            // Each register call makes a new channel, and registering twice on one messenger
            // replaces the earlier handler.
            MethodChannel(messenger, ANALYTICS).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
                if (methodCall.method == "onEvent" && methodCall.arguments is String) {
                    AnalyticsUtils.onEvent(methodCall.arguments)
                    result.success(null)
                } else {
                    // Any other method is refused, and so is onEvent with a non-String argument
                    // such as 42; Dart then sees it as not implemented.
                    result.notImplemented()
                }
            }
        }
    }
}
