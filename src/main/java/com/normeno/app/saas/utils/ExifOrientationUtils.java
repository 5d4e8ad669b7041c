/*
 * Maps an EXIF orientation value to clockwise rotation degrees. Only the three rotation constants
 * give a non-zero result.
 */
package com.normeno.app.saas.utils;

import android.media.ExifInterface;

/**
 *  图片拍摄角度转换
 */

public class ExifOrientationUtils {

    /** Returns the degrees in clockwise. Values are 0, 90, 180, or 270. */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }  else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        // Normal, undefined, flipped and transposed orientations all map to 0.
        return 0;
    }

}
