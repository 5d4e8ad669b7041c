/*
 * Adds face capture to the camera preview: once 2.5 seconds have passed since the first frame,
 * frames are copied into a shared buffer and a background HandlerThread runs the face tracker on a
 * snapshot of it. When the tracker reports exactly one face, the camera is released and the frame
 * is converted from YUV to an upright bitmap with RenderScript. That bitmap is saved as face.jpg
 * and uploaded, and the returned URL is registered by a second request. A failed save or upload
 * clears the captured flag and reopens the camera so tracking carries on.
 */
package com.normeno.app.saas.ui.fragment.owner.camera;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normeno.app.saas.R;
import com.normeno.app.saas.api.ApiConfig;
import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.app.saas.utils.BitmapFileSaver;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.log.Logger;
import com.normeno.lib.log.ToastUtils;
import com.normeno.lib.rx.ConvertBoolean;
import com.normeno.lib.rx.ResponseUnwrap;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zeusees.tracking.FaceTracking;

public class FaceCaptureFragment extends CameraPreviewFragment {
    private FaceTracking faceTracker = null;
    private Paint pointPaint;

    private HandlerThread faceThread;
    private Handler faceHandler;
    private int frameCount = 0;
    /**
     * previewData is written by the camera callback and read by the face thread, both under its
     * own monitor; trackingData is a snapshot used only by the face thread. Each holds 480 x 640 x
     * 2 = 614,400 bytes.
     */
    private byte[] previewData, trackingData;
    /**
     * Time of the first preview frame; it is never updated afterwards, so once 2.5 seconds have
     * passed every frame is forwarded.
     */
    private long lastFrameTime;

    /**
     * Set once a face is accepted so later passes do not capture again; cleared when saving or
     * uploading fails.
     */
    private boolean captured;
    private Bitmap faceBitmap;

    /**
     * Held during a tracking pass and while onPause drops the tracker, so the tracker is never cleared
     * in the middle of a pass.
     */
    private Object trackerLock = new Object();
    private boolean trackerStopped = false;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Twice the pixel count, enough for a 640x480 frame in the camera's default NV21 layout
        // (460,800 bytes); a longer frame would make the arraycopy in the callback throw.
        previewData = new byte[previewWidth*previewHeight*2];
        trackingData = new byte[previewWidth*previewHeight*2];
        frameCount = 0;
        pointPaint = new Paint();
        pointPaint.setColor(Color.rgb(57, 138, 243));
        pointPaint.setStrokeWidth(Math.max(2, 2));
        pointPaint.setStyle(Paint.Style.FILL);
        faceThread = new HandlerThread("DrawFacePointsThread");
        faceThread.start();
        faceHandler = new Handler(faceThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        synchronized (trackerLock) {
                            // Checked under the lock, so no pass starts after onPause has stopped the
                            // tracker.
                            if (!trackerStopped) {
                                detectFaces();
                            }
                        }
                        break;
                }
            }
        };
        setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // 0 means no frame has arrived yet; the first frame only starts the 2.5-second
                // wait.
                if (lastFrameTime == 0) {
                    lastFrameTime = System.currentTimeMillis();
                } else if (lastFrameTime > 0) {
                    if (System.currentTimeMillis() - lastFrameTime > 2500) {
                        synchronized (previewData) {
                            System.arraycopy(data, 0, previewData, 0, data.length);
                        }
                        // Removing any pending message before sending keeps at most one pass
                        // queued, and that pass reads the newest frame in previewData.
                        faceHandler.removeMessages(100);
                        faceHandler.sendEmptyMessage(100);
                    }
                }
            }
        });
        return rootView;
    }


    /**
     * Runs on faceThread with trackerLock held. Snapshots the latest frame, feeds it to the
     * tracker and, when exactly one face is listed and no capture is under way, converts, saves
     * and uploads the frame.
     */
    private void detectFaces() {
        synchronized (previewData) {
            System.arraycopy(previewData, 0, trackingData, 0, previewData.length);
        }
        boolean isBackCamera = (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK);
        // 首帧与后续帧调用不同的跟踪方法
        if (frameCount == 0) {
            faceTracker.FaceTrackingInit(trackingData, previewWidth, previewHeight);
        } else {
            faceTracker.Update(trackingData, previewWidth, previewHeight);
        }
        // frameCount is reset to 0 in onCreateView and with each new tracker in onResume.
        frameCount++;
        List faceInfoList = faceTracker.getTrackingInfo();
        if (faceInfoList != null) {
            Logger.debug("以检测到人脸数量为：" + faceInfoList.size());
            if (!captured && (faceInfoList.size() == 1)) {
                //可以拍照了
                captured = true;
                // Stops further frames; previewState stays 1, so reopenCameraIfNeeded can restart
                // the camera after a failure.
                releaseCamera();

                synchronized (previewData) {

                    final long renderSTime = System.nanoTime();
                    // Built on the first capture and reused: the input holds the whole
                    // 614,400-byte buffer, and the output is 640 x 480 RGBA.
                    if (yuvTypeBuilder == null) {
                        yuvTypeBuilder = new Type.Builder(renderScript, Element.U8(renderScript))
                                .setX(previewData.length);
                        yuvInput = Allocation.createTyped(renderScript, yuvTypeBuilder.create(), Allocation.USAGE_SCRIPT);
                        rgbaTypeBuilder = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                                .setX(previewHeight)
                                .setY(previewWidth);//注意此处宽高对调
                        rgbaOutput = Allocation.createTyped(renderScript, rgbaTypeBuilder.create(), Allocation.USAGE_SCRIPT);
                    }
                    yuvInput.copyFrom(previewData);
                    yuvToRgbScript.setInput(yuvInput);
                    yuvToRgbScript.forEach(rgbaOutput); // 要执行renderscript的变化，一定要写这句话
                    Bitmap bmpout = Bitmap.createBitmap(previewHeight, previewWidth, Bitmap.Config.ARGB_8888);
                    rgbaOutput.copyTo(bmpout);
                    Matrix matrix = new Matrix();
                    // Turns the 640x480 image into 480x640: by 90 degrees for the back camera and
                    // 270 for the front one.
                    matrix.setRotate(isBackCamera ? 90 : 270);
                    faceBitmap = Bitmap.createBitmap(bmpout,0,0,previewHeight,previewWidth,matrix,false);

                    Boolean rst = BitmapFileSaver.saveBitmap("face.jpg", faceBitmap);
                    if (rst != null && rst) {
                        uploadFace();
                    } else {
                        // 图片压缩失败
                        reopenCameraIfNeeded();
                        captured = false;
                        ToastUtils.showResource(R.string.compress_failed);
                    }


                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due finish before the looper stops; RenderScript is
        // destroyed only here, since onPause keeps it.
        faceThread.quitSafely();
        if (renderScript != null) {
            renderScript.destroy();
        }
        super.onDestroy();
    }

    /**
     * Created lazily: the RenderScript context and YUV-to-RGB intrinsic in onResume, the
     * allocations on the first capture.
     */
    private RenderScript renderScript;
    private ScriptIntrinsicYuvToRGB yuvToRgbScript;
    private Type.Builder yuvTypeBuilder;
    private Allocation yuvInput;
    private Type.Builder rgbaTypeBuilder;
    private Allocation rgbaOutput;

    @Override
    public void onResume() {
        // trackerStopped is cleared so passes run again. A new tracker is created when none
        // exists and starts again from a first frame; RenderScript (and the allocations built on
        // it) is created once and kept until onDestroy.
        super.onResume();
        trackerStopped = false;
        if (faceTracker == null) {
            if (renderScript == null) {
                renderScript = RenderScript.create(getContext());
                yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
            }
            faceTracker = new FaceTracking("/sdcard/ZeuseesFaceTracking/models");
            frameCount = 0;
        }
    }

    @Override
    public void onPause() {
        // Queued passes are removed and trackerStopped is raised before the lock is taken, so a
        // message posted by a late frame is skipped instead of running on a null tracker.
        faceHandler.removeMessages(100);
        trackerStopped = true;
        synchronized (trackerLock) {
            if (faceTracker != null) {
                faceTracker = null;
            }
        }
        // The base pause then frees the camera, leaving previewState as it was so resume can
        // reopen it.
        super.onPause();
    }

    public void stopCameraPreview() {
        releaseCamera();
    }
    /**
     * Posts the saved face.jpg as a multipart body and unwraps the reply into a URL. On the io
     * scheduler it then registers that URL through buildUploadRequest and reduces the reply to a
     * Boolean. Success finishes the activity with result code 3; an error reopens the camera and
     * allows capturing again.
     */
    public void uploadFace(){
        File file = new File(BitmapFileSaver.saasDir,"face.jpg");
        MultipartBody body = RequestParams.builder().addFile(file).buildFileBody();
        addDisposable(RetrofitClient.create(ApiService.class)
                .postToUrl(ApiConfig.RetrofitProvider.getUploadUrl(),body)
                .compose(new ResponseUnwrap<>())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(url->buildUploadRequest(url))
                .compose(new ConvertBoolean<>())
                .subscribe(new ResultConsumer<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean result) {
                        ToastUtils.showText("录入成功");
                        getActivity().setResult(3);
                        getActivity().finish();
                    }
                },new ErrorConsumer(this){
                    @Override
                    protected void onErrorMessage(Throwable throwable, String message) {
                        super.onErrorMessage(throwable, message);
                        reopenCameraIfNeeded();
                        captured = false;
                    }
                }));
    }

    /**
     * Sends the uploaded file URL as the url parameter of the face registration request.
     */
    private static Observable<BaseResponseBean> buildUploadRequest(String url){
        RequestBody body = RequestParams
                .builder()
                .addParam("url", url)
                .buildBody();
        return RetrofitClient.create(ApiService.class).registerFaceUrl(body);

    }

}
