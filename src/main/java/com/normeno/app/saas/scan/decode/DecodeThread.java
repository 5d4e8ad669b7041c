/*
 * A looper thread that turns camera frames into decode outcomes for the capture handler. run
 * creates the thread's Handler and then opens a latch, so getHandler blocks its callers until the
 * handler exists. A DECODE message carries the frame in obj and its width and height in arg1 and
 * arg2. Each frame is turned upright on a portrait screen, cropped through CameraManager and
 * decoded; the capture handler then gets DECODE_SUCCEEDED with the text, or DECODE_FAILED. QUIT
 * stops the looper.
 */
package com.normeno.app.saas.scan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.normeno.app.saas.scan.camera.CameraManager;
import com.normeno.app.saas.scan.handler.CaptureActivityHandler;

import java.util.concurrent.CountDownLatch;

/**
 * Decodes camera frames off the main thread and reports each outcome to the capture handler.
 */
public final class DecodeThread extends Thread {

    public static final int DECODE = 1;
    public static final int QUIT = 2;

    private final CameraManager cameraManager;
    private final Handler captureHandler;
    private final CodeDecoder decoder;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CameraManager cameraManager, Handler captureHandler, boolean decodeBarCode) {
        super("DecodeThread");
        this.cameraManager = cameraManager;
        this.captureHandler = captureHandler;
        this.decoder = new CodeDecoder(decodeBarCode);
    }

    /**
     * Blocks until run has created the handler; if the wait is interrupted, the flag is restored
     * and null can be returned.
     */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // Quitting ends run, and messages still queued are dropped.
                    Looper.myLooper().quit();
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        if (cameraManager.isPortrait()) {
            // The sensor is landscape: turn the luminance plane upright as the screen shows it.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixel (x, y) goes to row x, column height-1-y, a clockwise turn: a
                    // 4x2 frame becomes 2 wide and 4 tall, and pixel (0,0) lands at index 1, the
                    // end of the first row.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int swap = width;
            width = height;
            height = swap;
        }
        String text = decoder.decode(cameraManager.buildLuminanceSource(data, width, height));
        if (text != null) {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, text).sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
