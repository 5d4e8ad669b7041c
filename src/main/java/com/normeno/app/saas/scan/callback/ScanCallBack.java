package com.normeno.app.saas.scan.callback;

import android.os.Handler;
import android.os.Message;

import com.normeno.app.saas.scan.camera.CameraManager;
import com.normeno.app.saas.scan.view.ViewfinderView;

/**
 * The scanning screen, as the capture handler sees it.
 */
public interface ScanCallBack {

    ViewfinderView getViewfinderView();

    Handler getHandler();

    CameraManager getCameraManager();

    /** true: product barcodes are read besides QR codes. */
    boolean isDecodeBarCode();

    void drawViewfinder();

    /** View.GONE while the torch is on, View.VISIBLE while it is off. */
    void switchFlashImg(int flashState);

    /** A code was read from the camera. */
    void handleDecode(String text);

    /** A scan result to hand back; msg.obj is the result Intent. */
    void handleResult(int what, Message msg);
}
