package com.normeno.app.saas.widget.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.FrameLayout
import java.io.File
import java.io.FileOutputStream

/**
 * The camera preview of the photograph screen. A shot is turned upright, cut to the part of the
 * picture the preview showed, saved as JPEG and handed to the callback (off the main thread).
 */
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnTakePictureCallback {
        fun onPictureTaken(bitmap: Bitmap?)
    }

    private val cameraControl: ICameraControl = Camera1Control(context)

    init {
        addView(cameraControl.getDisplayView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getCameraControl(): ICameraControl = cameraControl

    fun start() {
        cameraControl.start()
    }

    fun stop() {
        cameraControl.stop()
    }

    fun setOrientation(orientation: Int) {
        cameraControl.setDisplayOrientation(orientation)
    }

    /**
     * Takes a picture into file; the callback gets the saved picture, or null when none was taken.
     */
    fun takePicture(file: File, callback: OnTakePictureCallback) {
        val viewWidth = width
        val viewHeight = height
        cameraControl.takePicture { jpeg, rotation ->
            CameraHelper.execute {
                val picture = jpeg?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                val result = picture?.let { crop(rotate(it, rotation), viewWidth, viewHeight) }
                if (result != null && !save(result, file)) {
                    callback.onPictureTaken(null)
                } else {
                    callback.onPictureTaken(result)
                }
            }
        }
    }

    private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Cuts the middle of the picture to the preview's width:height, which is what the preview
     * showed of it.
     */
    private fun crop(bitmap: Bitmap, viewWidth: Int, viewHeight: Int): Bitmap {
        if (viewWidth <= 0 || viewHeight <= 0) return bitmap
        val viewRatio = viewWidth.toFloat() / viewHeight
        var cropWidth = bitmap.width
        var cropHeight = (cropWidth / viewRatio).toInt()
        if (cropHeight > bitmap.height) {
            cropHeight = bitmap.height
            cropWidth = (cropHeight * viewRatio).toInt()
        }
        if (cropWidth <= 0 || cropHeight <= 0 || (cropWidth == bitmap.width && cropHeight == bitmap.height)) return bitmap
        return Bitmap.createBitmap(bitmap, (bitmap.width - cropWidth) / 2, (bitmap.height - cropHeight) / 2, cropWidth, cropHeight)
    }

    private fun save(bitmap: Bitmap, file: File): Boolean = try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    } catch (e: Exception) {
        false
    }
}
