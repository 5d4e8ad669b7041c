/*
 * Binds every shared Flutter channel plugin to one engine, passing each one the engine's
 * dartExecutor as its messenger and the same context.
 */
package com.normeno.app.saas.flutterplugin

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine

class PluginManager {

    companion object {

        /**
         * Call this once per engine, before Dart code uses these channels. A call on a channel
         * that has no handler yet gets no answer from these plugins.
         */
        fun registerCommonPlugin(
                flutterEngine: FlutterEngine,
                context: Context
        ) {
            AppInfoPlugin.register(
                    flutterEngine.dartExecutor,
                    context
            )
            // sign
            SignPlugin.register(
                    flutterEngine.dartExecutor,
                    context
            )
            // header
            HeaderPlugin.register(
                    flutterEngine.dartExecutor,
                    context
            )
            // analytics
            AnalyticsPlugin.register(
                    flutterEngine.dartExecutor,
                    context
            )

            UserIdPlugin.register(
                    flutterEngine.dartExecutor,
                    context
            )

            UpdateAddHumiturePlugin.register(flutterEngine.dartExecutor,context)
        }

    }

}
