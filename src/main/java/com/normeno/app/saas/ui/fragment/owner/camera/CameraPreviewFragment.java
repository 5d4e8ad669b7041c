/*
 * Shows a live camera preview on one SurfaceView, with a transparent SurfaceView stacked above it,
 * and ties the android.hardware.Camera lifetime to the preview surface and to the fragment's
 * resume and pause. Surface creation opens a camera with the chosen facing. A size change records
 * a preview-to-surface scale and configures and starts the preview, and destruction stops and
 * frees the camera. The camera field and previewState are shared between these callbacks and
 * onResume/onPause, so a camera freed on pause is reopened on resume only while the surface still
 * exists. Subclasses receive frames through setPreviewCallback.
 */
package com.normeno.app.saas.ui.fragment.owner.camera;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.normeno.app.saas.R;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMvpFragment;

import java.util.List;

public class CameraPreviewFragment extends BaseMvpFragment {
    private static final String TAG = CameraPreviewFragment.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera_overlap;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    protected Camera camera = null;
    protected Camera.CameraInfo cameraInfo = null;
    Camera.PreviewCallback previewCallback;
    /**
     * 0 while no preview surface is live, 1 once configureAndStartPreview has run;
     * reopenCameraIfNeeded acts only in state 1, and surfaceDestroyed sets it back to 0.
     */
    protected int previewState = 0;
    protected SurfaceView cameraView = null;
    protected SurfaceView overlapView = null;
    protected SurfaceHolder cameraHolder = null;
    /**
     * Maps preview-frame coordinates to surface pixels, e.g. a 960x1280 surface against the
     * 480x640 frame gives a scale of 2 on both axes.
     */
    Matrix scaleMatrix = new Matrix();

    /**
     * Frame size in portrait terms; configureAndStartPreview asks the camera for the same size in
     * landscape terms, 640x480.
     */
    final int previewHeight = 640;
    final int previewWidth = 480;
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        cameraView = view.findViewById(R.id.surfaceViewCamera);
        overlapView = view.findViewById(R.id.surfaceViewOverlap);
        overlapView.setZOrderOnTop(true);
        overlapView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        cameraHolder = cameraView.getHolder();
        cameraHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                scaleMatrix.setScale(width / (float) previewWidth, height / (float) previewHeight);
                configureAndStartPreview();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                camera = null;
                openCamera(cameraFacing);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                // Back to 0 so onResume does not reopen a camera with no surface to draw on;
                // surfaceCreated opens one again when a new surface appears.
                previewState = 0;
            }
        });
    }

    /**
     * Frees any open camera, opens the first camera with the requested facing that opens without
     * throwing, attaches it to the preview surface and starts the preview. If none opens or
     * attaching fails, camera stays null and nothing is shown.
     */
    private void openCamera(int cameraFacing) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // One CameraInfo is refilled for each index; after the break it still holds the data of
        // the camera that opened, and that is what configureAndStartPreview later reads from the
        // field.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                try {
                    camera = Camera.open(i);
                    this.cameraInfo = cameraInfo;
                    break;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    camera = null;
                }
            }
        }

        try {
            if (camera != null) {
                camera.setPreviewDisplay(cameraHolder);
                configureAndStartPreview();
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }


    /**
     * Turns flash off, requests a 640x480 preview, a picture size, the orientation and, for the
     * back camera, a focus mode, then registers the frame callback and starts the preview.
     * previewState becomes 1 even when no camera is open, which lets reopenCameraIfNeeded open one
     * later. Failures are only printed.
     */
    private void configureAndStartPreview() {
        previewState = 1;

        if (camera != null) {
            try {

                Camera.Parameters params = camera.getParameters();
                List<String> flashModes = params.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }

                List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
                List<Camera.Size> pictureSizes = camera.getParameters().getSupportedPictureSizes();
                Camera.Size previewSize = null;
                for (int i = 0;i<previewSizes.size();i++){
                    previewSize = previewSizes.get(i);
                }
                params.setPreviewSize(640, 480);
                Camera.Size selectSize = null;
                // 选取第一个宽度不小于 1280 的拍照尺寸
                for (int i = 0; i < pictureSizes.size(); i++) {
                    Camera.Size it = pictureSizes.get(i);
                    if (it.width >= 1280) {
                        selectSize = it;
                        break;
                    }
                }
                // Without such a size the camera's own picture size stays; the preview starts
                // all the same.
                if(selectSize == null){
                    Log.e(TAG,"not find pictureSize");
                } else {
                    params.setPictureSize(selectSize.width, selectSize.height);
                }
                // Every orientation other than landscape is treated as portrait.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    params.set("orientation", "portrait");
                    params.set("rotation", 90);
                    // Example: a back camera with sensor orientation 90 rotates the display by 90;
                    // a front camera with orientation 270 gets 360 - 270 = 90.
                    int rotation;
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        rotation = cameraInfo.orientation;
                    } else {
                        rotation = 360 - cameraInfo.orientation;
                    }
                    camera.setDisplayOrientation(rotation);
                } else {
                    params.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                }
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    List<String> focusModes = params.getSupportedFocusModes();
                    if (focusModes.contains((Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }
                camera.setParameters(params);
                // Applied on every configure, so a callback stored before the camera opened still
                // reaches the new instance.
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                final Camera.Size realSize = camera.getParameters().getPreviewSize();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reopenCameraIfNeeded();
    }

    /**
     * Reopens after releaseCamera or onPause, both of which leave previewState at 1; does nothing
     * when the surface is gone (state 0) or a camera is already open.
     */
    protected void reopenCameraIfNeeded() {
        if (previewState == 1 && camera == null) {
            openCamera(cameraFacing);
        }
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    /**
     * Unregisters the frame callback before stopping; unlike surfaceDestroyed it leaves
     * previewState alone.
     */
    protected void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
