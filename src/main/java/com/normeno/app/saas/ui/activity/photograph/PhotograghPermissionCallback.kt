package com.normeno.app.saas.ui.activity.photograph

import android.Manifest
import com.normeno.app.saas.R
import com.normeno.app.saas.widget.camera.CameraView
import com.normeno.app.saas.widget.camera.PermissionCallback

/**
 * The camera may not open yet: asks for the camera permission, and lets the camera open once it
 * is granted.
 */
class PhotograghPermissionCallback(private val activity: PhotographActivity) : PermissionCallback {

    override fun onRequestPermission(): Boolean {
        activity.getPermissions({
            activity.findViewById<CameraView>(R.id.camera_view).getCameraControl().refreshPermission()
        }, Manifest.permission.CAMERA)
        return true
    }
}
