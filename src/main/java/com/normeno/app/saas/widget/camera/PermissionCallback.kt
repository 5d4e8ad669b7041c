package com.normeno.app.saas.widget.camera

/**
 * Asked by the camera when it may not open the camera yet; the host requests the permission and
 * calls ICameraControl.refreshPermission once it is granted.
 */
interface PermissionCallback {
    fun onRequestPermission(): Boolean
}
