/*
 * Opens the system picker for images with request code 100, which the photograph screen handles in
 * its result callback. The camera preview is paused before the picker opens.
 */
package com.normeno.app.saas.ui.activity.photograph

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import com.normeno.app.saas.R
import com.normeno.app.saas.widget.camera.CameraView

/**
 * Picks a picture from the album (result 100); the preview pauses meanwhile.
 */
class AlbumClickListener(private val activity: PhotographActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.findViewById<CameraView>(R.id.camera_view).getCameraControl().pause()
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, 100)
    }
}
