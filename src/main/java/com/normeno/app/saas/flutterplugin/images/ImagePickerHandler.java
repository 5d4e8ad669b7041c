/*
 * Connects Flutter method-channel calls to native image picking, camera capture and code scanning.
 * Each entry point first calls beginCall, which stores the Flutter Result as the single pending
 * request; a second call while one is pending is answered at once with an already_active error.
 * The host must forward activity results to onActivityResult. A picked or captured image is
 * compressed if large, uploaded with the user's token, and the reply is the returned URL, or null
 * on cancel or error. A scan replies with the scanned string. dispose cancels an upload that is
 * still running.
 */
package com.normeno.app.saas.flutterplugin.images;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lxj.matisse.CaptureMode;
import com.lxj.matisse.Matisse;
import com.lxj.matisse.MimeType;
import com.lxj.matisse.engine.impl.GlideEngine;
import com.lxj.matisse.listener.OnCheckedListener;
import com.lxj.matisse.listener.OnSelectedListener;
import com.normeno.app.saas.R;
import com.normeno.app.saas.api.ApiConfig;
import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.contract.goods.ScanGoodsActivity;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.utils.ImageCompressor;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.log.Logger;
import com.normeno.lib.rx.ResponseUnwrap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class ImagePickerHandler implements PluginRegistry.ActivityResultListener {

    /**
     * Launches the picker and scanner, so results arrive at whichever activity forwards them to
     * onActivityResult.
     */
    private final Activity activity;
    /**
     * Gallery picks and camera captures both use this code, so both go through the same upload
     * path.
     */
    private final int REQUEST_PICK_IMAGE = 999;
    private final int REQUEST_SCAN_CODE = 998;
    /**
     * Holds only the most recent upload subscription; dispose cancels it.
     */
    private Disposable disposable;
    private MethodCall pendingCall;
    /**
     * Non-null exactly while a request waits for its reply; sendResult answers it and clears it,
     * which lets beginCall accept the next call.
     */
    private MethodChannel.Result pendingResult;

    public ImagePickerHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {

                // A camera capture path takes precedence over a gallery selection; if neither is
                // present, paths stays empty.
                String firstPath = Matisse.obtainCaptureImageResult(data);
                List<String> pathList = Matisse.obtainSelectPathResult(data);
                ArrayList<String> paths = new ArrayList<>();
                if (firstPath != null && firstPath.length() > 0) {
                    paths.add(firstPath);
                } else if (pathList != null && pathList.size() > 0) {
                    paths.addAll(pathList);
                }
                // No reply is sent here; the upload callbacks answer the pending call later.
                uploadImage(paths);


            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Handle cancel
                System.out.println("onTakePhotoFail");
                sendResult(null);
            } else {
                System.out.println("onTakePhotoFail");
                // Any result code other than OK or CANCELED also answers null.
                sendResult(null);
            }
        } else if (requestCode == REQUEST_SCAN_CODE) {
            // Without data (the user backed out), the reply is null.
            if (data != null) {
                // The scanner returns the code in the "data" extra; if that extra is missing the
                // reply is null.
                sendResult(data.getStringExtra("data"));
            } else {
                sendResult(null);
            }
        }
        // Only the results of the two codes this class starts are claimed.
        return requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_SCAN_CODE;
    }

    /**
     * Uploads only the first path in the list, replacing it with a compressed copy in the cache
     * when the image is large.
     */
    private void uploadImage(ArrayList<String> list) {
        String filePath = "";
        // The same cache file "update.jpg" is reused for every compression, so each new
        // compression overwrites the previous copy.
        File fileCache = new File(BaseApplication.getInstance().getCacheDir(), "update.jpg");
        if (!fileCache.exists()) {
            if (!fileCache.getParentFile().exists()) {
                fileCache.getParentFile().mkdirs();
            }
            try {
                // A failure to create the file is only printed, and the upload still goes ahead.
                fileCache.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // With an empty list filePath stays "", so the File below does not exist and the
        // compression step is skipped.
        if (list.size() >= 1) {
            filePath = list.get(0);
        }
        File file = new File(filePath);
        // Images over 2 MB are compressed into the cache file before uploading
        if (file.exists() && file.length() > 1024 * 1024 * 2) {


            // Quality falls as size grows: over 20 MB gives 40, over 10 MB gives 50, otherwise 90;
            // e.g. a 15 MB photo gets 50 and a 3 MB photo gets 90.
            int imgQuality = 90;

            if (file.length() > 1024 * 1024 * 20) {
                imgQuality = 40;
            } else if (file.length() > 1024 * 1024 * 10) {
                imgQuality = 50;

            }

            // Passes a size target of 1.9 MB, just under the 2 MB trigger; after this the
            // compressed cache copy is uploaded instead of the original.
            ImageCompressor.compressToFile(filePath, fileCache.getAbsolutePath(), 1.9 * 1024 * 1024, imgQuality);
            file = fileCache;
        }
        // The stored login token goes in the same multipart form as the file, under the field name
        // "token".
        String token = AppPreferences.getInstance().getUserInfo().getToken();
        MultipartBody multipartBody = RequestParams.builder()
                .addFile(file)
                .addParam("token", token)
                .setType(MultipartBody.FORM).build();


        // ResponseUnwrap turns the server response into the image URL string; the success path
        // replies with that URL, the error path replies null.
        disposable = RetrofitClient.create(ApiService.class)
                .postToUrl(ApiConfig.RetrofitProvider.getUploadUrl(), multipartBody)
                .compose(new ResponseUnwrap<>())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) {
                        onUploadSuccess(url);
                    }

                    public void onUploadSuccess(String url) {
                        Logger.logObject("图片地址url", url);

                        sendResult(url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        onUploadError(error);
                    }

                    public void onUploadError(Throwable error) {
                        // Both upload outcomes call sendResult, so Flutter always gets a reply
                        // once the request finishes.
                        Logger.log("图片地址url", error.getMessage());
                        sendResult(null);
                    }
                });
    }

    /**
     * Cancels the upload in progress; once cancelled, neither callback runs for that request.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Opens the gallery for one image, with no counters and no capture option; the result returns
     * under REQUEST_PICK_IMAGE.
     */
    public void pickImage(MethodCall methodCall, MethodChannel.Result result) {
        if (!beginCall(methodCall, result)) {
            replyAlreadyActive(result);
            return;
        }
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .theme(R.style.Matisse_Dracula)
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(List<Uri> uriList, List<String> pathList) {
                        // The selection and check listeners only log; the chosen path is read
                        // later in onActivityResult.
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .capture(false)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_PICK_IMAGE);
    }

    /**
     * Replies to the pending Flutter call and then clears it, so each request is answered once.
     */
    private void sendResult(String path) {
        pendingResult.success(path);
        clearPending();
    }

    private void clearPending() {
        pendingCall = null;
        pendingResult = null;
    }

    /**
     * Opens the camera directly with no crop step; the shared request code sends the capture path
     * through obtainCaptureImageResult.
     */
    public void takePhoto(MethodCall methodCall, MethodChannel.Result result) {
        if (!beginCall(methodCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        Matisse.from(activity)
                .jumpCapture(CaptureMode.Image)
                .isCrop(false)
                .forResult(REQUEST_PICK_IMAGE);

    }


    public void scanCode(MethodCall methodCall, MethodChannel.Result result) {
        if (!beginCall(methodCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        // ScanGoodsActivity is reached through its Kotlin companion object, and its result returns
        // under REQUEST_SCAN_CODE.
        ScanGoodsActivity.Companion.startForResult(activity, REQUEST_SCAN_CODE);
    }

    /**
     * Only pendingResult decides whether a request is in progress; the call and result are stored
     * together.
     */
    private boolean beginCall(MethodCall methodCall, MethodChannel.Result result) {
        if (pendingResult != null) {
            return false;
        }

        pendingCall = methodCall;
        pendingResult = result;
        return true;
    }

    private void replyAlreadyActive(MethodChannel.Result result) {
        // Uses the error code "already_active" and sends no details, so the Flutter side can tell
        // a busy handler from other failures.
        result.error("already_active", "Image picker is already active", null);
    }
}
