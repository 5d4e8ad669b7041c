/*
 * A main-thread Handler that drives the scan loop between CameraManager and DecodeThread.
 * Constructing it starts the decode thread and the preview and requests the first frame, so the
 * camera needs to be open beforehand, or no frame comes. Each DECODE_FAILED requests one more
 * frame while scanning is true. DECODE_SUCCEEDED ends the loop and hands the text to the screen
 * until RESTART_PREVIEW starts it again. quitSynchronously stops the preview, ends the decode
 * thread and drops outcomes that are still queued.
 */
package com.normeno.app.saas.scan.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.normeno.app.saas.scan.callback.ScanCallBack;
import com.normeno.app.saas.scan.camera.CameraManager;
import com.normeno.app.saas.scan.decode.DecodeThread;

/**
 * Runs a scan on the main thread: starts the preview, asks for one frame at a time until a code is
 * read, and tells the screen the result.
 */
public final class CaptureActivityHandler extends Handler {

    public static final int RESTART_PREVIEW = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;
    public static final int RETURN_SCAN_RESULT = 4;
    public static final int FLASH = 5;

    private final ScanCallBack callBack;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private boolean scanning;

    public CaptureActivityHandler(ScanCallBack callBack, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.callBack = callBack;
        this.cameraManager = cameraManager;
        // getHandler on the new thread blocks until that thread's looper is ready, so the
        // constructor can wait briefly on the main thread.
        decodeThread = new DecodeThread(cameraManager, this, callBack.isDecodeBarCode());
        decodeThread.start();
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                scanning = false;
                callBack.handleDecode((String) message.obj);
                break;
            case DECODE_FAILED:
                // Checking scanning stops a failure that arrives after a success or a quit from
                // starting a new frame request.
                if (scanning) {
                    cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
                }
                break;
            case RETURN_SCAN_RESULT:
                // The screen gets the message itself, whose obj holds the result Intent.
                callBack.handleResult(message.what, message);
                break;
            case FLASH:
                callBack.switchFlashImg(message.arg1);
                break;
            default:
                break;
        }
    }

    public void restartPreviewAndDecode() {
        scanning = true;
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
        callBack.drawViewfinder();
    }

    public void quitSynchronously() {
        scanning = false;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), DecodeThread.QUIT).sendToTarget();
        try {
            // Waits at most half a second for the decode thread to end.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Outcomes already queued are removed, so none reaches the screen after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
