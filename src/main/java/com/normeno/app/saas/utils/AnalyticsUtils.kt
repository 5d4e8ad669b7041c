/*
 * Sends usage events to MobclickAgent through a single stored context. init must run first,
 * because until then every event call goes through context?.let and is silently dropped. track,
 * trackEvent and trackUmeng only forward to onEvent or onEventMap.
 */
package com.normeno.app.saas.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Usage events, reported to Umeng analytics (set up in MyApplication).
 */
class AnalyticsUtils {

    companion object {

        private var context: Context? = null

        fun init(context: Context) {
            // Stores the application context rather than the one passed in, so a screen handed to
            // init is not held by this static field.
            this.context = context.applicationContext
        }

        fun onEvent(eventId: String) {
            context?.let { MobclickAgent.onEvent(it, eventId) }
        }

        fun onEventMap(eventId: String, params: Map<String, String>) {
            context?.let { MobclickAgent.onEvent(it, eventId, params) }
        }

        fun track(eventId: String) = onEvent(eventId)

        fun track(eventId: String, params: Map<String, String>) = onEventMap(eventId, params)

        fun trackEvent(eventId: String) = onEvent(eventId)

        fun trackUmeng(eventId: String) = onEvent(eventId)
    }
}
