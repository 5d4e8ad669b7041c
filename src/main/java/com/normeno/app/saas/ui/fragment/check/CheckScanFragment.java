/*
 * Runs a camera barcode scanner inside a fragment and turns each decoded code into a drug lookup.
 * initData fills the scan config and reads the launch arguments, initView wires the views and
 * registers the fragment as the surface callback, and the camera opens from surfaceCreated or from
 * the permission result; surfaceDestroyed closes it again. A code decoded through the scan
 * callback or from an album picture reaches handleDecode, which opens a search screen whose answer
 * returns through onActivityResult to navigateToDrug. The cameraManager and captureHandler fields
 * are shared state, and the click, restart and destroy paths check them for null before use.
 */
package com.normeno.app.saas.ui.fragment.check;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.normeno.app.saas.R;
import com.normeno.app.saas.constant.OperationKeys;
import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.contract.check.CheckView;
import com.normeno.app.saas.presenter.check.CheckMainPresenter;
import com.normeno.app.saas.scan.callback.DecodeCallback;
import com.normeno.app.saas.scan.callback.ScanCallBack;
import com.normeno.app.saas.scan.camera.CameraManager;
import com.normeno.app.saas.scan.decode.DecodeTask;
import com.normeno.app.saas.scan.handler.CaptureActivityHandler;
import com.normeno.app.saas.scan.view.ViewfinderView;
import com.normeno.app.saas.ui.activity.check.CheckDrugActivity;
import com.normeno.app.saas.ui.activity.check.DrugSearchActivity;
import com.normeno.app.saas.widget.popwindow.NoPermissionPopup;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMvpFragment;
import com.normeno.lib.log.ScreenUtils;
import com.yzq.zxinglibrary.android.BeepManager;
import com.yzq.zxinglibrary.android.FinishListener;
import com.yzq.zxinglibrary.android.InactivityTimer;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.decode.ImageUtil;

import java.io.IOException;

/**
 * Implements ScanCallBack so the scan classes it is handed to can reach the viewfinder, camera
 * manager and handler through the getters below. Implements SurfaceHolder.Callback so the camera's
 * lifetime follows the preview surface.
 */
public class CheckScanFragment extends BaseMvpFragment<CheckMainPresenter> implements SurfaceHolder.Callback, View.OnClickListener, CheckView, ScanCallBack {


    private static final String TAG = "b";
    static {
        // 使用矢量图
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private SurfaceHolder surfaceHolder;
    /**
     * Created in initCamera and set back to null in surfaceDestroyed, so null means no open
     * camera.
     */
    private CameraManager cameraManager;
    /**
     * Created only after openDriver succeeds and cleared in surfaceDestroyed, so delayed restarts
     * and flash toggles must check it first.
     */
    private CaptureActivityHandler captureHandler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private LinearLayout backLayout;
    /**
     * Created in initData only when still null, so a config set beforehand keeps its other
     * settings. The beep, shake, barcode, colour and full-screen flags are overwritten either way.
     */
    public ZxingConfig config;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private TextView albumText;
    private TextView flashText;
    private ImageView flashIcon;
    /**
     * Holds at most one album decode; cancelDecode stops it before a new one starts and when the
     * fragment is destroyed.
     */
    private DecodeTask decodeTask;
    private String scannedCode = "";

    private boolean fromPc;
    /**
     * When the bundle lacks a key, initData leaves mode 1, type 1, detailId 0 and every flag
     * false.
     */
    private int scanMode;
    private int scanType;
    private int detailId;
    private boolean fromDrug;
    private boolean fromDetail;

    private TextView titleText;

    private LinearLayoutCompat scanLayout;
    private Handler uiHandler;

    /**
     * These keys must match the ones read back in initData().
     */
    public static CheckScanFragment newInstance(int scanType, int scanMode, boolean fromPc, boolean fromDrug, int detailId, boolean fromDetail) {
        Bundle args = new Bundle();
        args.putInt("type", scanType);
        args.putInt("mode", scanMode);
        args.putBoolean("frompc", fromPc);
        // fromDrug and fromDetail are stored under shared OperationKeys constants, while the other
        // four values use literal keys.
        args.putBoolean(OperationKeys.changeTypeKey, fromDrug);
        args.putInt("detailId", detailId);
        args.putBoolean(OperationKeys.systemOperationKey, fromDetail);
        CheckScanFragment fragment = new CheckScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_scan;
    }

    @Override
    public BasePresenter createPresenter() {
        return CheckMainPresenter.create();
    }

    @Override
    public void initData() {
        super.initData();
        if (config == null) {
            config = new ZxingConfig();
        }
        config.setPlayBeep(true);
        config.setShake(true);
        config.setDecodeBarCode(true);
        config.setReactColor(R.color.colorPrimary);
        config.setScanLineColor(R.color.colorPrimary);
        config.setFullScreenScan(true);
        uiHandler = new Handler();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Explicit defaults apply per key, so a bundle holding only "type" still gets mode 1.
            scanMode = bundle.getInt("mode", 1);
            scanType = bundle.getInt("type", 1);
            fromPc = bundle.getBoolean("frompc", false);
            fromDrug = bundle.getBoolean(OperationKeys.changeTypeKey, false);
            detailId = bundle.getInt("detailId");
            fromDetail = bundle.getBoolean(OperationKeys.systemOperationKey, false);
        }
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        surfaceView = rootView.findViewById(R.id.preview_view);
        surfaceView.setOnClickListener(this);
        viewfinderView = rootView.findViewById(R.id.viewfinder_view);
        viewfinderView.setZxingConfig(config);
        backLayout = rootView.findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        albumText = rootView.findViewById(R.id.album_text);
        flashIcon = rootView.findViewById(R.id.flash_icon);
        albumText.setOnClickListener(this);
        flashIcon.setOnClickListener(this);
        flashText = rootView.findViewById(R.id.flash_text);
        scanLayout = rootView.findViewById(R.id.capture_scan_line);
        titleText = rootView.findViewById(R.id.tv_scan_title);
        // The arguments read in initData must already be stored here, because the title depends on
        // scanMode and fromPc.
        titleText.setText(getScanTitle(scanType, scanMode,fromPc));
        scanLayout.setOnClickListener(this);
        // The flash icon is shown only when the system reports a camera flash, so onClick can only
        // get a flash_icon tap on such devices.
        if (hasCameraFlash(requireActivity().getPackageManager())) {
            flashIcon.setVisibility(View.VISIBLE);
        } else {
            flashIcon.setVisibility(View.GONE);
        }
        // The header id comes from the zxing library's resources. Its params are cast to
        // LinearLayoutCompat params, so the header must sit in a LinearLayoutCompat or the cast
        // throws; the top margin pushes it below the status bar.
        RelativeLayout headerLayout = rootView.findViewById(com.yzq.zxinglibrary.R.id.headerLayout);
        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) headerLayout.getLayoutParams();
        params.topMargin = ScreenUtils.getStatusBarHeight();
        headerLayout.setLayoutParams(params);

        View titleView = rootView.findViewById(R.id.tl_top);
        // The title bar gets the status bar height plus the action bar height, e.g. 63 px + 147 px
        // = 210 px.
        int height = ScreenUtils.getStatusBarHeight() + getActionBarHeight(mActivity);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // These two objects exist only after initView, and onResume and onPause use them without a
        // null check.
        inactivityTimer = new InactivityTimer(requireActivity());
        beepManager = new BeepManager(requireActivity());
        beepManager.setPlayBeep(config.isPlayBeep());
        beepManager.setVibrate(config.isShake());

        rootView.findViewById(R.id.tv_input).setOnClickListener(this);
        // Stores the same argument values again and sets the title a second time.
        updateScanMode(scanType, scanMode,fromDrug);
        surfaceHolder = surfaceView.getHolder();
        // The camera opens once the surface exists and the camera is allowed: in surfaceCreated, or on the answer to the screen's request.
        surfaceHolder.addCallback(this);

    }

    /**
     * Resolves the theme's actionBarSize attribute and converts that complex dimension to whole
     * pixels for the current display. Below API 14 it returns 0.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        } else {
            actionBarHeight = 0;
        }
        return actionBarHeight;
    }



    /**
     * Lets the host switch mode after creation. The title still uses the fromPc field from the
     * arguments, not a passed flag.
     */
    public void updateScanMode(int scanType, int scanMode,boolean fromDrug) {
        this.scanType = scanType;
        this.scanMode = scanMode;
        this.fromDrug = fromDrug;
        titleText.setText(getScanTitle(this.scanType, this.scanMode,fromPc));
    }


    /**
     * Returns a title only when fromPc is set: mode 0, 1, 2 or 3 picks normal, simple, dynamic
     * normal or dynamic simple check. Any other mode gives an empty string, and fromPc false gives
     * null, which TextView shows as empty. type has no effect on the result.
     */
    public String getScanTitle(int type, int mode, boolean fromPc ) {
        if (fromPc) {
            StringBuilder builder = new StringBuilder();
            if (mode == 0) {
                builder.append("正常盘点");
            }else if (mode == 1) {
                builder.append("简单盘点");
            }else if (mode == 3) {
                builder.append("动态简单盘点");
            }else if (mode == 2) {
                builder.append("动态正常盘点");
            }
            return builder.toString();
        } 
        return null;
    }


    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while no camera is open, because captureHandler exists only between a
     * successful initCamera and surfaceDestroyed.
     */
    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public boolean isDecodeBarCode() {
        return config.isDecodeBarCode();
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * 判断是否有闪光灯
     */
    public boolean hasCameraFlash(PackageManager pm) {
        // Walks the system feature list for FEATURE_CAMERA_FLASH. A null manager, a null list or
        // no matching entry gives false.
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据闪光灯状态切换图标和文字
     *
     * @param flashState 闪光灯状态
     */
    @Override
    public void switchFlashImg(int flashState) {
        // Only View.GONE selects the close icon and the tap-to-close text. Any other value,
        // VISIBLE included, selects the open icon and the tap-to-light text.
        if (flashState == View.GONE) {
            flashIcon.setImageResource(R.drawable.ic_light_close);
            flashText.setText("轻触关闭");
        } else {
            flashIcon.setImageResource(R.drawable.ic_light_open);
            flashText.setText("轻触照亮");
        }
    }

    /**
     * 扫码结果返回
     *
     * @param result Result
     */
    @Override
    public void handleDecode(String result) {

        // Resets the inactivity timer and plays the beep and vibration before leaving for the
        // search screen. The preview is not restarted here.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        scannedCode = result;

        // Request code 1 routes the search result back to the requestCode == 1 branch of onActivityResult.
        DrugSearchActivity.Companion.start(this, fromPc, scanMode, 2, scannedCode, 1);

    }

    /**
     * 将结果返回给上一个页面并关闭
     */
    @Override
    public void handleResult(int what, Message msg) {
        // The message's obj is cast to Intent, so it must be an Intent or null or the cast throws.
        requireActivity().setResult(Activity.RESULT_OK, (Intent) msg.obj);
        requireActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with beepManager.close in onPause, so the beep resources are prepared again on
        // every resume.
        beepManager.updatePrefs();
        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        inactivityTimer.onPause();
        beepManager.close();
        super.onPause();
    }

    public void restartPreviewDelayed() {
        // With no open camera nothing is scheduled. Otherwise restartPreview runs on the capture
        // handler 2000 ms later, and it checks the handler again because surfaceDestroyed may have
        // cleared it.
        if (captureHandler == null) {
            return;
        }
        captureHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPreview();
            }
        }, 2000);
    }

    private void restartPreview() {
        // 相机可能已在延迟期间被释放
        if (captureHandler == null) {
            return;
        }
        captureHandler.restartPreviewAndDecode();
    }

    /**
     * 初始化相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Called from surfaceCreated and from the permission result. The second passes the
        // surfaceHolder field, so a null holder is rejected here.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera returns early, so the two entry paths cannot open it twice.
        if (cameraManager != null && cameraManager.isOpen()) {
            return;
        }
        // 创建相机管理器
        cameraManager = new CameraManager(mActivity, config);
        // 设置取景框
        viewfinderView.setCameraManager(cameraManager);
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is built only when openDriver succeeds. On an IOException or
            // RuntimeException it stays null and the error dialog is shown instead.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }


    /**
     * 出现相机错误
     */
    private void showCameraError() {
        // Both the OK button and cancelling the dialog go to a FinishListener on the host
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("扫一扫");
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(requireActivity()));
        builder.setOnCancelListener(new FinishListener(requireActivity()));
        builder.show();
    }

    @Override
    public void onDestroy() {
        // inactivityTimer is null if initView never ran. A pending album decode is cancelled and
        // the viewfinder animation stopped before the base teardown.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        cancelDecode();
        if (viewfinderView != null) {
            viewfinderView.stopAnimator();
        }

        super.onDestroy();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without camera permission nothing opens here; the holder is kept in the field for the
        // permission path.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera(holder);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera opens only for request code 1 with the first result granted. An empty results
        // array, which Android delivers when a request is interrupted, is ignored.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Both fields return to null, so the next surfaceCreated builds a fresh manager and
        // handler, and the viewfinder drops its manager reference.
        if (cameraManager != null) {
            cameraManager.closeDriver();
            cameraManager = null;
            viewfinderView.setCameraManager(null);
        }
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the scan area or the flash icon toggles the light. Taps are ignored while no
        // camera is open.
        if (id == R.id.capture_scan_line || id == R.id.flash_icon) {
            if (cameraManager == null || captureHandler == null) {
                return;
            }
            cameraManager.switchFlashLight(captureHandler);
        } else if (id == R.id.album_text) {
            // Opens a picker for any image type; the chosen picture is decoded in
            // onActivityResult.
            Intent innerIntent = new Intent();
            innerIntent.setAction(Intent.ACTION_PICK);
            innerIntent.setType("image/*");
            // Request code 10 matches the album branch in onActivityResult.
            startActivityForResult(innerIntent, 10);
        } else if (id == R.id.ll_back) {
            requireActivity().finish();
        } else if (id == R.id.tv_input) {
            // Manual entry opens the drug check screen with a null drug and finishes the scanner.
            // The fromPc variant also passes scanType and detailId.
            if (fromPc) {
                CheckDrugActivity.Companion.jumpToFromPc(mActivity, scanMode, scanType, null, detailId, true,fromDetail);
            }else {
                CheckDrugActivity.Companion.jumpToFromCreate(mActivity, scanMode,null,fromDetail);
            }
            requireActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return before the request code is read, so data is only used
        // on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            // The picked image URI becomes a file path, and any earlier decode is cancelled so at
            // most one task is held.
            String photoPath = ImageUtil.getImageAbsolutePath(mActivity, data.getData());
            cancelDecode();
            // A successful decode goes through handleDecode like a camera scan. A failed one shows
            // a popup with recognition-failed text, and both paths clear the task field.
            decodeTask = new DecodeTask(photoPath, new DecodeCallback() {
                @Override
                public void onDecodeSuccess(String result) {
                    handleDecode(result);
                    decodeTask = null;
                }

                @Override
                public void onDecodeFailed() {
                    decodeTask = null;
                    NoPermissionPopup popup = new NoPermissionPopup(mActivity);
                    TextView tvContent = popup.findViewById(R.id.textView4);
                    tvContent.setText("识别失败");
                    popup.showPopupWindow();
                }
            });
            decodeTask.start();
        }else if(requestCode == 1){
            // The drug chosen on the search screen comes back under the "data" extra;
            // navigateToDrug ignores null.
            CheckDrugBean drugInfo = data.getParcelableExtra("data");
            navigateToDrug(drugInfo);
        }
    }

    private void cancelDecode() {
        if (decodeTask != null) {
            decodeTask.cancel();
            decodeTask = null;
        }
    }

    @Override
    public void showNetworkError() {
        // After the base error handling, scanning restarts after 2 s if a camera is open.
        super.showNetworkError();
        restartPreviewDelayed();
    }
    private void navigateToDrug(CheckDrugBean drugInfo){
        // A null drug leaves the scanner open. Otherwise the drug check screen opens in the
        // variant matching fromPc, and this activity finishes.
        if(drugInfo == null){
            return;
        }
        if (fromPc) {
            CheckDrugActivity.Companion.jumpToFromPc(mActivity, scanMode, scanType, drugInfo, detailId, true,fromDetail);
            requireActivity().finish();
        }else {
            CheckDrugActivity.Companion.jumpToFromCreate(mActivity, scanMode, drugInfo,fromDetail);
            requireActivity().finish();
        }
    }
}
