/*
 * Signs a parameter map sent from Dart with a RequestParams builder and returns the signBody
 * result as the reply.
 */
package com.normeno.app.saas.flutterplugin

import android.content.Context
import com.normeno.app.saas.request.RequestParams
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class SignPlugin {

    companion object {

        val SIGN = "sign"

        fun register(
                messenger: BinaryMessenger?,
                context: Context?
        ) {
            MethodChannel(
                    messenger,
                    SIGN
            ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
                val params = methodCall.arguments
                // Null arguments sign an empty builder. A HashMap adds each entry before signing.
                // Any other argument type, such as a list, gets "" as the reply and is never
                // signed.
                val signResult = if (params == null) {
                    RequestParams.builder().signBody()
                } else if (params is HashMap<*, *>) {
                    // Keys go through toString, so an integer key 5 becomes "5". Values are passed
                    // on as they are.
                    RequestParams.builder().also { map ->
                        params.forEach {
                            map.param(
                                    it.key.toString(),
                                    it.value
                            )
                        }
                    }.signBody()
                } else {
                    ""
                }

                // The reply is always sent as a success, even when it is "".
                result.success(
                        signResult
                )
            }
        }

    }

}
