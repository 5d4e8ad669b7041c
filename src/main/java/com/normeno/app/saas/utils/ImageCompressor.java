/*
 * Shrinks, rotates and re-encodes a photo as a JPEG no larger than a byte limit. It first reads
 * the image bounds and EXIF rotation. It then decodes a downsampled, density-scaled bitmap.
 * Finally it rewrites the output file at falling quality until the file is small enough. Any
 * exception is printed and ends the method without signalling the caller.
 */
package com.normeno.app.saas.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {
    public static void compressToFile(String srcPath, String saveFilePath, double maxSize, int quality) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // returns no pixels.
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

            Matrix matrix = new Matrix();
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(ExifOrientationUtils.exifToDegrees(exifOrientation));
            }

            // This evaluates to 1280, which caps the target size of the short side.
            int maxWidth = Math.max(1280, 1280);


            int originalWidth = newOpts.outWidth;
            int originalHeight = newOpts.outHeight;
            int smallSide = Math.min(originalWidth, originalHeight);
            // Example: a 4000x3000 source gives 1280, while an 800x600 source keeps 600.
            smallSide = Math.min(smallSide, maxWidth);


            //开始压缩图片，inSampleSize数值越大，图片像素越小
            newOpts.inJustDecodeBounds = false;
            // For 4000x3000 with a target of 1280, the halves are 2000 and 1500. Both are at least
            // 1280, so the sample size doubles to 2; at 2 the halves drop to 1000 and 750, which
            // ends the loop. The result is 2, decoding at 2000x1500.
            newOpts.inSampleSize = calculateInSampleSize(newOpts, smallSide, smallSide);
            newOpts.inScaled = true;
            newOpts.inDensity = newOpts.outWidth;
            // Scaling multiplies the subsampled size by inTargetDensity / inDensity, so the
            // decoded width comes out near smallSide. Example: 2000 × 2560 / 4000 = 1280.
            newOpts.inTargetDensity = newOpts.inSampleSize * smallSide;

            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            while (true) {
                // Each pass overwrites the output file, so only the last attempt remains.
                FileOutputStream fos = new FileOutputStream(saveFilePath);
                try {
                    // The EXIF rotation is applied on every pass, with filtering enabled.
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                            .compress(Bitmap.CompressFormat.JPEG, quality, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If writing fails (no bitmap, or quality below 0), compression stops; the
                    // source file is never written.
                    return;
                } finally {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                File saveFile = new File(saveFilePath);
                long saveFileLength = saveFile.length();
                // maxSize is compared against the file length in bytes. Quality falls by 10 while
                // above 50, then by 3, e.g. 90, 80, 70, 60, 50, 47, 44.
                if (saveFileLength > maxSize) {
                    if (quality > 50) {
                        quality -= 10;
                    } else {
                        quality -= 3;
                    }
                }else {
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param maxWidth  若短边小于此值，则不做动作
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // The result is 1 when the image already fits within both limits. Otherwise it is the
        // largest power of two that keeps both halved sides at or above the limits.
        if (height > maxHeight || width > maxWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= maxHeight
                    && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
