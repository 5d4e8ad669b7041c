package com.normeno.app.saas.widget.trtc

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the screen the video-call (TRTC) features run over: the main screen attaches itself each
 * time it starts. Held weakly, so a closed screen is not kept.
 */
object TrtcManager {
    private var attached: WeakReference<Activity>? = null

    @JvmStatic
    fun attachActivity(activity: Activity) {
        attached = WeakReference(activity)
    }
}
