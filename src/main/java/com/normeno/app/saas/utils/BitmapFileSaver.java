/*
 * Writes a bitmap as a JPEG into a saas folder at the root of external storage and reports whether
 * encoding succeeded.
 */
package com.normeno.app.saas.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * desc  : 图片保存
 */

public class BitmapFileSaver {
  public static final File saasDir = new File(Environment.getExternalStorageDirectory(), "saas");
  private static final String TAG = "r";

  /**
   * Encodes at quality 70 into memory, then writes the bytes to saasDir/fileName, replacing any
   * file of that name. The bitmap is recycled in every case, so the caller must not use it
   * afterwards; an IOException is logged and leaves the result false if it comes before encoding.
   */
  public static Boolean saveBitmap(String fileName, Bitmap bitmap) {
    if (!saasDir.exists()) {
      saasDir.mkdirs();
    }

    boolean compress = false;
    try (FileOutputStream fos = new FileOutputStream(saasDir + "/" + fileName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
      compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
      fos.write(bos.toByteArray());
    } catch (IOException e) {
      Log.e(TAG, e.getMessage());
    } finally {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    return compress;
  }
}
