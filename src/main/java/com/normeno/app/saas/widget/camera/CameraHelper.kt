package com.normeno.app.saas.widget.camera

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The background thread the camera's pictures are processed on.
 */
object CameraHelper {

    private var executor: ExecutorService? = null

    @Synchronized
    fun execute(task: () -> Unit) {
        val current = executor ?: Executors.newSingleThreadExecutor().also { executor = it }
        current.execute(task)
    }

    /**
     * Ends the thread once the photograph screen is gone; pictures still being processed finish.
     */
    @JvmStatic
    @Synchronized
    fun clear() {
        executor?.shutdown()
        executor = null
    }
}
