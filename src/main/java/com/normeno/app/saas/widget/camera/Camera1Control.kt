// Stands in for the phone's camera device. It drives the first camera the system reports through
// android.hardware.Camera; where there is none (as under Robolectric, which delivers no frames),
// the preview stays empty and a shot gives no picture instead of failing.
package com.normeno.app.saas.widget.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Drives android.hardware.Camera, which is deprecated, hence the suppression. The camera opens
 * only once start() has been called, the permission is granted and the texture surface exists;
 * these three may arrive in any order.
 */
@Suppress("DEPRECATION")
class Camera1Control(private val context: Context) : ICameraControl {

    private val textureView = TextureView(context)
    private var camera: Camera? = null
    private var cameraInfo = Camera.CameraInfo()
    private var permissionCallback: PermissionCallback? = null
    private var displayOrientation = 0
    /**
     * Records that the host wants a preview, so a surface or permission that arrives later can
     * still open the camera.
     */
    private var started = false
    /**
     * Blocks a second shot while one is running. It is cleared when the shot finishes or fails, on
     * resume and on release.
     */
    private var takingPicture = false

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // The surface can become available after start(), so this is a second chance to
                // open the camera.
                if (started) openCamera()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                releaseCamera()
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // camera has let go of it.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    override fun setPermissionCallback(callback: PermissionCallback?) {
        permissionCallback = callback
    }

    override fun start() {
        started = true
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the host is asked to request it and the camera stays closed.
            // refreshPermission retries once the host has an answer.
            permissionCallback?.onRequestPermission()
            return
        }
        openCamera()
    }

    override fun stop() {
        started = false
        releaseCamera()
    }

    override fun pause() {
        // Keeps the camera open and only stops frames, unlike stop(), which releases the camera.
        camera?.stopPreview()
    }

    override fun resume() {
        takingPicture = false
        camera?.startPreview()
    }

    override fun refreshPermission() {
        if (started) openCamera()
    }

    override fun setDisplayOrientation(orientation: Int) {
        displayOrientation = orientation
        // Before the camera opens, this only stores the rotation; openCamera applies it later.
        camera?.setDisplayOrientation(previewRotation())
    }

    override fun getDisplayView(): View = textureView

    override fun takePicture(callback: (jpeg: ByteArray?, rotation: Int) -> Unit) {
        val camera = camera
        if (camera == null || takingPicture) {
            // With no open camera, or with a shot already running, the callback gets (null, 0) at
            // once instead of the request being queued.
            callback(null, 0)
            return
        }
        takingPicture = true
        try {
            camera.takePicture(null, null, Camera.PictureCallback { data, cam ->
                takingPicture = false
                // Taking a picture stops the preview, so the preview is restarted before the
                // result is handed on.
                cam?.startPreview()
                callback(data, pictureRotation())
            })
        } catch (e: RuntimeException) {
            // the camera reports a failed shot this way (no frame could be captured)
            takingPicture = false
            callback(null, 0)
        }
    }

    private fun openCamera() {
        val surface = textureView.surfaceTexture ?: return
        // An open camera is kept, so repeated calls from start, the surface listener and
        // refreshPermission have no further effect. With no camera on the device, the preview
        // stays empty.
        if (camera != null || Camera.getNumberOfCameras() == 0) return
        try {
            // Camera 0 is the first camera the system lists. Its info supplies the sensor
            // orientation that previewRotation uses.
            Camera.getCameraInfo(0, cameraInfo)
            val opened = Camera.open(0) ?: return
            opened.setDisplayOrientation(previewRotation())
            opened.setPreviewTexture(surface)
            opened.startPreview()
            camera = opened
        } catch (e: Exception) {
            // the camera is busy or missing: no preview
            releaseCamera()
        }
    }

    private fun releaseCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
        takingPicture = false
    }

    /** The preview rotation for a back camera at the current screen rotation. */
    private fun previewRotation(): Int = (cameraInfo.orientation - displayOrientation + 360) % 360

    /**
     * The picture gets the same rotation as the preview. For example, sensor 90 with screen 0
     * gives 90, and sensor 90 with screen 270 gives (90 − 270 + 360) % 360 = 180.
     */
    private fun pictureRotation(): Int = previewRotation()
}
