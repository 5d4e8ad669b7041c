package com.normeno.app.saas.ui.activity.photograph

import android.graphics.Bitmap
import android.view.View
import com.normeno.app.saas.R
import com.normeno.app.saas.model.photograph.FileImage
import com.normeno.app.saas.widget.camera.CameraView
import com.normeno.app.saas.widget.camera.ImageFileUtils

/**
 * Takes a picture into a new file; a picture taken joins the pictures to recognise before the
 * screen shows it.
 */
class TakePhotoClickListener(private val activity: PhotographActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val file = ImageFileUtils.newPhotoFile()
        activity.findViewById<CameraView>(R.id.camera_view).takePicture(file, object : CameraView.OnTakePictureCallback {
            override fun onPictureTaken(bitmap: Bitmap?) {
                if (bitmap != null) {
                    // on the main thread, before the screen's own callback shows the count
                    activity.runOnUiThread { activity.imageList.add(FileImage(file.path, null)) }
                }
                activity.takePictureCallback.onPictureTaken(bitmap)
            }
        })
    }
}
