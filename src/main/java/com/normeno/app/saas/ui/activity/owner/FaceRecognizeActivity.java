/*
 * Runs a face capture screen in a fixed order. It first gets camera permission, then storage
 * permission. It then copies face-tracking model files from assets to external storage and places
 * a FaceCaptureFragment in the container while a circle image spins. onResume starts the
 * permission chain and onRequestPermissionsResult continues it by request code; addFaceFragment is
 * the only place the fragment is loaded. A toolbar action lets the user pick a gallery photo
 * instead, which is saved as face.jpg and handed to the fragment's upload.
 */
package com.normeno.app.saas.ui.activity.owner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.normeno.app.saas.R;
import com.normeno.app.saas.ui.fragment.owner.camera.FaceCaptureFragment;
import com.normeno.app.saas.utils.BitmapFileSaver;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.log.Logger;
import com.normeno.lib.log.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class FaceRecognizeActivity extends BaseCompatActivity {

    private static final String TAG = FaceRecognizeActivity.class.getSimpleName();
    /**
     * Requested together under request code 0x01 by checkStoragePermission.
     */
    private static String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set only by the camera permission callback. While it is false and the camera is already
     * granted, each onResume re-runs the storage check. Once it is true, onResume leaves the
     * storage step to the callback that set it.
     */
    protected boolean cameraGranted;
    private FaceCaptureFragment faceFragment;
    private FrameLayout flContainer;
    private ImageView circleImage;
    final float rotationStep = 5; //每次旋转增加的角度
    /**
     * Advanced by rotationStep on each tick of startRotation. Starting at 0, it reaches 360 after
     * 72 ticks and drops back to 0 on the 73rd, when it would have been 365.
     */
    float rotationAngle = 0f;

    @Override
    protected void initImmersionBar() {
        try {
            // Any Throwable from the status bar setup is logged under the CATCH_ERROR tag and not
            // passed on, so the activity carries on starting.
            ImmersionBar.with(this).statusBarColor(R.color.black).statusBarDarkFont(false).fitsSystemWindows(true).init();
        } catch (Throwable t) {
            com.orhanobut.logger.Logger.t("CATCH_ERROR").e(t.toString());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        flContainer = findViewById(R.id.fl_face_recognize);
        circleImage = findViewById(R.id.iv_circle_part);
        Toolbar mToolbar = findViewById(R.id.personal_default_toolbar);
        TextView toolBarPhoto = findViewById(R.id.personal_tv_toolbar_photos);
        toolBarPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片选择器
                com.qingmei2.rximagepicker.core.RxImagePicker.INSTANCE.create().openGallery(FaceRecognizeActivity.this)
                        .subscribe(new Consumer<com.qingmei2.rximagepicker.entity.Result>() {
                            @Override
                            public void accept(com.qingmei2.rximagepicker.entity.Result result) {
                                Uri uri = result.getUri();
                                // With a null Uri, or before the fragment has been added, the
                                // handler does nothing. The fragment exists only after both
                                // permissions were granted.
                                if (uri != null) {
                                    String path = getPathFromUri(uri);
                                    Logger.debug(path);
                                    if (faceFragment != null) {
                                        // The preview is stopped before the photo is decoded and
                                        // saved, and nothing here restarts it if the save fails.
                                        faceFragment.stopCameraPreview();
                                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                                        // uploadFace is called only when saveBitmap returns
                                        // true. A null result counts as failure.
                                        Boolean writeSuccess = BitmapFileSaver.saveBitmap("face.jpg", bitmap);
                                        if (writeSuccess != null && writeSuccess) {
                                            faceFragment.uploadFace();
                                        }
                                    }
                                }
                            }
                        });

            }
        });

        // instanceof is false only when the view was not found, so a layout without this toolbar
        // gets no back handler rather than a crash.
        if (mToolbar instanceof Toolbar) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 将uri转换为本地path
     */
    private String getPathFromUri(Uri uri) {
        Uri selectedImage = Uri.parse(uri.toString());
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // 1. 获取contentResolver
        // 2. 查询指定数据
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        // 3. 取第一条数据
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are checked in order: camera first, then storage. The capture fragment is
        // added only after both. The camera is requested unless it was refused before (a rationale
        // should be shown); then the screen toasts and closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            0x111);
                } else {
                    ToastUtils.showShortRes(R.string.please_open_camera_permission);
                    finish();
                }
            } else if (!cameraGranted) {
                checkStoragePermission(this);
            }
        }
    }

    private void addFaceFragment() {
        copyModelFiles();
        // The lookup stops repeated calls, such as from onResume on a later visit, from adding a
        // second fragment or starting a second rotation. The model copy above still runs on every
        // call.
        if (findFragment(FaceCaptureFragment.class) == null) {
            faceFragment = new FaceCaptureFragment();
            loadRootFragment(R.id.fl_face_recognize, faceFragment);
            startRotation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_recognize;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each request code matches the call that made it: 0x111 is the camera request from
        // onResume and 0x01 is the storage request from checkStoragePermission. Other codes are
        // ignored. A denial at either step shows a toast and finishes the screen.
        switch (requestCode) {
            case 0x01:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addFaceFragment();
                } else {
                    ToastUtils.showShortRes(R.string.please_open_storage_permission);
                    finish();
                }
                break;
            case 0x111:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The grant is recorded before the storage check so that the next onResume
                    // does not start that check again.
                    cameraGranted = true;
                    checkStoragePermission(this);
                } else {
                    ToastUtils.showShortRes(R.string.please_open_camera_permission);
                    finish();
                }
                break;


        }
    }

    /**
     * Copies an asset path recursively. A path that lists entries is treated as a folder: it is
     * created at toPath and each child is copied under the same name, so X/a.bin lands at
     * toPath/a.bin. A path with no entries is opened and copied as a file in 1024-byte chunks. An
     * IOException is logged and ends the copy at that level, and files already written stay in
     * place.
     */
    public void copyAssetsFolder(Context context, String fromAssetPath, String toPath) {
        try {
            String[] files = context.getAssets().list(fromAssetPath);
            boolean res = true;
            if (files.length > 0) {

                File toDir = new File(toPath);

                // mkdir returns false when the folder already exists, so later runs log the
                // message but still continue and overwrite the files.
                res &= toDir.mkdir();

                if (!res) {
                    Log.d("mkdir", "can't make folder");
                }

                for (String file : files)

                    copyAssetsFolder(context, fromAssetPath + "/" + file, toPath + "/" + file);
            } else {
                try (InputStream is = context.getAssets().open(fromAssetPath);
                     FileOutputStream fos = new FileOutputStream(new File(toPath))) {

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();

                }

            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The target is a folder of the same name at the root of external storage. This runs from
     * addFaceFragment, which is reached only once the write permission check has passed.
     */
    void copyModelFiles() {
        // 将 assets 中的目录拷贝到外部存储
        copyAssetsFolder(FaceRecognizeActivity.this, "ZeuseesFaceTracking",
                Environment.getExternalStorageDirectory() + File.separator + "ZeuseesFaceTracking");
    }

    /**
     * Adds the fragment at once if write access is held. Otherwise it asks for both storage
     * permissions and leaves the rest to onRequestPermissionsResult. Any exception is printed and
     * swallowed, and the screen is left without the fragment.
     */
    public void checkStoragePermission(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 0x01);
            } else {
                addFaceFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRotation() {
        // The first tick comes after 30 ms and then one every 10 ms. The timer runs off the main
        // thread, but each tick is delivered on the main thread, where setRotation may be called.
        // At 5 degrees per tick, a full turn takes about 730 ms.
        addDisposable(Observable.interval(30, 10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        rotationAngle += rotationStep;
                        if (rotationAngle > 360) {
                            rotationAngle = 0; //角度清零
                        }
                        circleImage.setRotation(rotationAngle);
                    }
                }));
    }
}
