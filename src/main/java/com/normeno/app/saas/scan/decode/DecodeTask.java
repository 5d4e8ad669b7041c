package com.normeno.app.saas.scan.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.RGBLuminanceSource;
import com.normeno.app.saas.scan.callback.DecodeCallback;

/**
 * Reads the code in a picture file (e.g. one picked from the album) on a worker thread; the outcome
 * comes back on the main thread unless the task was cancelled.
 */
public class DecodeTask {

    /** Longer sides are scaled down to about this many pixels before decoding. */
    private static final int MAX_SIDE = 1200;

    private final String imagePath;
    private final DecodeCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public DecodeTask(String imagePath, DecodeCallback callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decodeFile(imagePath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (text != null) {
                            callback.onDecodeSuccess(text);
                        } else {
                            callback.onDecodeFailed();
                        }
                    }
                });
            }
        }, "DecodeTask").start();
    }

    public void cancel() {
        cancelled = true;
    }

    /** The text of the code in the picture, or null when the file holds no readable code. */
    private static String decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        return new CodeDecoder(true).decode(new RGBLuminanceSource(width, height, pixels));
    }
}
