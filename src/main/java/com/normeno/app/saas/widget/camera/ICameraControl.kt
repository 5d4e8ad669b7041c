package com.normeno.app.saas.widget.camera

import android.view.View

/**
 * The camera behind CameraView: preview, pause/resume and a shot as JPEG bytes.
 */
interface ICameraControl {

    fun setPermissionCallback(callback: PermissionCallback?)

    /** Opens the camera and starts the preview (asks for the permission first when needed). */
    fun start()

    /** Stops the preview and releases the camera. */
    fun stop()

    fun pause()

    fun resume()

    /** The permission was granted: the camera may open now. */
    fun refreshPermission()

    /** Rotation of the screen content in degrees (0, 90, 270). */
    fun setDisplayOrientation(orientation: Int)

    /** The view the preview is drawn in. */
    fun getDisplayView(): View

    /**
     * Takes a picture; the callback gets the JPEG bytes and the rotation they need to stand
     * upright, or null when no picture could be taken.
     */
    fun takePicture(callback: (jpeg: ByteArray?, rotation: Int) -> Unit)
}
