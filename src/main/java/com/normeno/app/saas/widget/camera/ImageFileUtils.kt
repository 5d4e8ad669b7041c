package com.normeno.app.saas.widget.camera

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.normeno.lib.log.AppUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Files of the photograph screen: the picture files it writes and the files behind picked images.
 */
object ImageFileUtils {

    private fun photoDir(): File = File(AppUtils.getContext().cacheDir, "photograph").apply { mkdirs() }

    /**
     * A new file for a picture taken now.
     */
    @JvmStatic
    fun newPhotoFile(): File = File(photoDir(), "photo_${System.currentTimeMillis()}_${System.nanoTime() % 1000}.jpg")

    /**
     * The file path of a picked image: the file of a file:// Uri, the media file of a content:// Uri
     * when the provider names one that can be read, else a copy of the content in the cache.
     */
    @JvmStatic
    fun getFilePathFromUri(uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme || uri.scheme == null) return uri.path
        val resolver = AppUtils.getContext().contentResolver
        try {
            resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0 && cursor.moveToFirst()) {
                    val path = cursor.getString(index)
                    if (!path.isNullOrEmpty() && File(path).canRead()) return path
                }
            }
        } catch (e: Exception) {
            // the provider has no file column: copy the content below
        }
        return try {
            val target = File(photoDir(), "picked_${System.currentTimeMillis()}.jpg")
            resolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { input.copyTo(it) }
                target.path
            }
        } catch (e: Exception) {
            null
        }
    }
}
