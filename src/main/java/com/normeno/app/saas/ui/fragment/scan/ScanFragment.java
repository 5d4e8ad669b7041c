/*
 * Runs the camera barcode scanner and sends each decoded code to a product search by barcode.
 * initUI wires the views and registers this fragment as the SurfaceHolder callback; once a surface
 * exists and camera permission is granted, openCamera creates the CameraManager and
 * CaptureActivityHandler, and surfaceDestroyed closes and nulls both. Codes from the live preview,
 * or from a gallery picture decoded by a DecodeTask, reach handleDecode, which stores the code and
 * asks the presenter for matches. onSearchResult then opens a detail screen for a single match, or
 * the search screen with the scanned code for other results.
 */
package com.normeno.app.saas.ui.fragment.scan;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.bean.search.SearchResult;
import com.normeno.app.saas.contract.search.SearchContract;
import com.normeno.app.saas.presenter.search.SearchPresenter;
import com.normeno.app.saas.scan.callback.DecodeCallback;
import com.normeno.app.saas.scan.callback.ScanCallBack;
import com.normeno.app.saas.scan.camera.CameraManager;
import com.normeno.app.saas.scan.decode.DecodeTask;
import com.normeno.app.saas.scan.handler.CaptureActivityHandler;
import com.normeno.app.saas.scan.view.ViewfinderView;
import com.normeno.app.saas.ui.activity.drug.DrugDetailActivity;
import com.normeno.app.saas.ui.activity.search.SearchActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.utils.PermissionUtils;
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
import java.util.List;

public class ScanFragment extends BaseMvpFragment<SearchPresenter> implements SurfaceHolder.Callback,
        View.OnClickListener, SearchContract.ISearchView, ScanCallBack {

    private static final String TAG = "";

    /**
     * Extra key under which the scanned code goes to SearchActivity when the search does not
     * return exactly one result.
     */
    public static String barCodeKey = "barCode";

    static {
        // Runs once when the class loads, so vector drawables from resources work in compat views
        // before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /*-----------扫描配置---begin-------------*/
    public static ScanFragment newInstance() {

        Bundle args = new Bundle();

        ScanFragment fragment = new ScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in initUI and used without null checks by onResume, onPause and handleDecode, so
     * initUI must run before them.
     */
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * Null until openCamera succeeds and again after surfaceDestroyed; the methods here that post
     * to it or use it check for null first.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * Built in openCamera unless one is already open; closed and set to null in surfaceDestroyed.
     */
    private CameraManager cameraManager;

    /**
     * At most one gallery decode is kept: a new one cancels the previous one, onDestroy cancels
     * it, and both callbacks clear it when done.
     */
    private DecodeTask decodeTask;

    private TextView lightLabel;

    /**
     * initUI reads this config for the viewfinder and the beep manager, so it must be set before
     * initUI runs.
     */
    public ZxingConfig zxingConfig;

    private ImageView lightButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_scan;
    }


    @Override
    public BasePresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void initData() {
        super.initData();

        // A config assigned from outside is kept, but these six options are overwritten on it.
        if (zxingConfig == null) {
            zxingConfig = new ZxingConfig();
        }
        zxingConfig.setPlayBeep(true);
        zxingConfig.setShake(true);
        zxingConfig.setDecodeBarCode(true);
        zxingConfig.setReactColor(R.color.colorPrimary);
        zxingConfig.setScanLineColor(R.color.colorPrimary);
        zxingConfig.setFullScreenScan(true);
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {


        surfaceView = view.findViewById(R.id.preview_view);
        surfaceView.setOnClickListener(this);

        viewfinderView = view.findViewById(R.id.viewfinder_view);
        viewfinderView.setZxingConfig(zxingConfig);


        LinearLayout back = view.findViewById(R.id.ll_back);
        back.setOnClickListener(this);


        TextView album = view.findViewById(R.id.album_text);
        lightButton = view.findViewById(R.id.flash_icon);


        album.setOnClickListener(this);


        lightButton.setOnClickListener(this);


        lightLabel = view.findViewById(R.id.flash_text);

        LinearLayoutCompat inputButton = view.findViewById(R.id.capture_scan_line);

        TextView tvScanTitle = view.findViewById(R.id.tv_scan_title);
        tvScanTitle.setText(R.string.scan_product);

        inputButton.setOnClickListener(this);


        //判断是否有闪光灯功能
        if (hasFlashlight(requireActivity().getPackageManager())) {
            lightButton.setVisibility(View.VISIBLE);
        } else {
            lightButton.setVisibility(View.GONE);
        }
        // The header is pushed down by the status bar height, because the host activity's status
        // bar is transparent and does not fit system windows.
        RelativeLayout headerLayout = view.findViewById(com.yzq.zxinglibrary.R.id.headerLayout);
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
        headerLayout.setLayoutParams(layoutParams);
        View mStatusBarView = view.findViewById(R.id.tl_top);
        // tl_top spans status bar plus action bar; for example a 24px status bar and a 56px action
        // bar give a full-width strip 80px tall.
        int headerHeight = ScreenUtils.getStatusBarHeight() + getActionBarHeight(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        mStatusBarView.setLayoutParams(lp);


        inactivityTimer = new InactivityTimer(requireActivity());
        beepManager = new BeepManager(requireActivity());
        beepManager.setPlayBeep(zxingConfig.isPlayBeep());
        beepManager.setVibrate(zxingConfig.isShake());

        view.findViewById(R.id.tv_input).setVisibility(View.GONE);

        // With the callback registered here, the camera opens in surfaceCreated, once the preview
        // has a ready surface, rather than in initUI.
        surfaceView.getHolder().addCallback(this);

        //相机权限判断
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //如果没有权限，申请权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }


    }

    /**
     * Resolves the theme's actionBarSize attribute and converts the complex dimension to pixels
     * for the current display; below API 14 it returns 0.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * These ScanCallBack accessors hand out the views and camera objects this fragment owns;
     * getHandler and getCameraManager return null while no camera is open.
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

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
        return zxingConfig.isDecodeBarCode();
    }

    @Override
    public void drawViewfinder() {

        viewfinderView.drawViewfinder();
    }

    /**
     * 判断手机是否有闪光灯
     */
    public static boolean hasFlashlight(PackageManager pm) {
        // Walks every system feature looking for FEATURE_CAMERA_FLASH and skips null entries; a
        // null PackageManager or feature list gives false.
        if (pm != null) {
            FeatureInfo[] fs = pm.getSystemAvailableFeatures();
            if (fs != null) {
                for (FeatureInfo f : fs) {
                    if (f != null) {
                        if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void switchFlashImg(int flashState) {
        // View.GONE is taken as the light-off state and shows ic_light_close; any other value
        // shows ic_light_open.
        if (flashState == View.GONE) {
            lightButton.setImageResource(R.drawable.ic_light_close);
            lightLabel.setText("");
        } else {
            lightButton.setImageResource(R.drawable.ic_light_open);
            lightLabel.setText("");
        }
    }

    @Override
    public void handleDecode(String result) {
        // Resets the idle timer and gives beep and vibration feedback as set by the playBeep and
        // shake flags in initData.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        // Kept so that onSearchResult can pass the same code on to SearchActivity.
        this.scannedCode = result;
        showWaitDialog("");
        // Both values come from the stored user's drugstore; only bizModel 2 together with
        // organSignType 1 takes the store search, so bizModel 2 with any other organSignType takes
        // the general one.
        int organSignType = AppPreferences.getInstance().getUserInfo().getSaasDrugstoreDto().getOrganSignType();
        int bizModel = AppPreferences.getInstance().getUserInfo().getSaasDrugstoreDto().getBizModel();
        if (bizModel == 2 && organSignType == 1) {
            //请求 归属于药店 条码搜商品
            mPresenter.searchStoreDrugByBarCode(1, result);
        } else {
            //非零售终端 统一搜索 条码搜商品
            mPresenter.searchDrugByBarCode(1, result);
        }

    }

    @Override
    public void handleResult(int type, Message message) {
        // Hands the Intent carried in message.obj back to the caller of the host activity as
        // RESULT_OK, then closes the activity.
        requireActivity().setResult(Activity.RESULT_OK, (Intent) message.obj);
        requireActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Beep feedback is set up again here because onPause released it with close().
        beepManager.updatePrefs();
        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        // Timer and beep are released before super.onPause, the reverse of onResume, which
        // restores them after super.
        inactivityTimer.onPause();
        beepManager.close();
        super.onPause();

    }

    /*-----------扫描配置---end-------------*/
    private String scannedCode = "";

    /**
     * Waits 2000 ms before restarting preview and decoding, and does nothing while no camera
     * handler exists.
     */
    public void scheduleRestart() {
        if (captureHandler == null) {
            return;
        }
        captureHandler.postDelayed(this::restartDecode, 2000);
    }

    private void restartDecode() {
        // Checked again because the surface may be destroyed during the delay, which sets
        // captureHandler to null.
        if (captureHandler != null) {
            captureHandler.restartPreviewAndDecode();
        }
    }


    private void openCamera(SurfaceHolder holder) {
        // Returns early when a camera is already open, so both the permission answer and
        // surfaceCreated can call it without opening twice.
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager != null && cameraManager.isOpen()) {

            return;
        }

        // The viewfinder is linked to the new manager before the driver opens; surfaceDestroyed
        // removes the link again.
        cameraManager = new CameraManager(mContext, zxingConfig);
        viewfinderView.setCameraManager(cameraManager);

        try {
            cameraManager.openDriver(holder);
            // A handler is created only when none exists; surfaceDestroyed quits and clears it.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);

            }
        } catch (IOException ioe) {
            // I/O failures and unexpected runtime errors lead to the same dialog, whose OK button
            // finishes the host activity through FinishListener.
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(requireActivity()));
        // Cancelling the dialog only dismisses it and leaves the activity open, unlike OK.
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onDestroy() {
        // Each guard lets destroy run even if initUI never created these objects; any running
        // gallery decode is also cancelled before super.onDestroy.
        if (inactivityTimer != null)
            inactivityTimer.shutdown();
        if (viewfinderView != null)
            viewfinderView.stopAnimator();

        cancelDecodeTask();
        super.onDestroy();

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Before the camera is allowed, the answer to the request in initUI opens it.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        }
        // The flash icon is reset to ic_light_open each time a surface is created.
        lightButton.setImageResource(R.drawable.ic_light_open);
        lightLabel.setText("");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both objects are nulled so the next surface gets fresh ones from openCamera, and flash
        // taps are ignored until then.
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
        // The scan-line area and the flash icon both toggle the light, but only while a camera and
        // a handler exist.
        if (id == R.id.capture_scan_line || id == R.id.flash_icon) {
            if (cameraManager != null && captureHandler != null) {
                cameraManager.switchFlashLight(captureHandler);
            }
        } else if (id == R.id.album_text) {
            // The album opens here only if WRITE_EXTERNAL_STORAGE is already granted; otherwise
            // request code 123 asks for it and onRequestPermissionsResult opens the album on
            // grant.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            } else {
                openAlbum();
            }
        } else if (id == R.id.ll_back) {
            requireActivity().finish();
        }
    }

    private void openAlbum() {
        // Opens a picker for any image type; request code 10 sends the chosen picture to the
        // gallery decode in onActivityResult.
        final Intent innerIntent = new Intent();
        innerIntent.setAction(Intent.ACTION_PICK);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 123 is the album request and code 1 the camera request; each permission in the
        // answer is handled on its own.
        if (requestCode == 123) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    openAlbum();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permissions[i])) {

                    // A denial for which the system offers no rationale leads to a permission tip
                    // rather than a new request.
                    PermissionUtils.showPermissionTip(mContext, mActivity.getString(R.string.phone_permission_album), true);
                }
            }

        } else if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    // Only a CAMERA grant opens the camera here; openCamera's early return stops a
                    // second open if surfaceCreated already opened it.
                    if (permissions[i].equals(Manifest.permission.CAMERA) && surfaceView.getHolder() != null) {
                        openCamera(surfaceView.getHolder());
                    }

                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permissions[i])) {

                    PermissionUtils.showPermissionTip(mContext, mActivity.getString(R.string.camera_need_permission), true);
                }
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other non-OK results are ignored, so data is read only for
        // RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            // The picked image URI is turned into a file path, and any earlier decode is cancelled
            // so only the newest picture can report a result.
            String path = ImageUtil.getImageAbsolutePath(mContext, data.getData());
            cancelDecodeTask();
            decodeTask = new DecodeTask(path, new DecodeCallback() {
                @Override
                public void onDecodeSuccess(String result) {
                    // A gallery code takes the same path as a live scan: beep, store the code and
                    // start the search.
                    ScanFragment.this.handleDecode(result);
                    decodeTask = null;

                }

                @Override
                public void onDecodeFailed() {
                    decodeTask = null;
                    // A failed decode shows the NoPermissionPopup with its textView4 text
                    // replaced.
                    NoPermissionPopup noCameraPermissionPopup = new NoPermissionPopup(mContext);
                    TextView textView = noCameraPermissionPopup.findViewById(R.id.textView4);
                    textView.setText("");
                    noCameraPermissionPopup.showPopupWindow();
                }
            });
            decodeTask.start();
        } else if (requestCode == 1) {

            // Request code 1 expects a CheckDrugBean under the data extra; onDrugSelected returns
            // early on null.
            CheckDrugBean bean = data.getParcelableExtra("data"); // 选中的商品信息
            onDrugSelected(bean);
        }
    }


    /**
     * 取消异步解码
     */
    private void cancelDecodeTask() {
        // Setting the field to null after cancel lets a new task start and makes repeated calls
        // harmless.
        if (decodeTask != null) {
            decodeTask.cancel();
            decodeTask = null;
        }
    }


    //-------------------搜索功能----------------------

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible again, for example after returning from a screen
        // it opened, decoding restarts after the delay.
        scheduleRestart();
    }

    @Override
    public void onSearchResult(List<SearchResult> resultList, boolean isEmpty, boolean scanSearch) {
        // The wait dialog from handleDecode is closed first. A null list opens nothing, exactly
        // one result opens DrugDetailActivity with its id and the result itself, and any other
        // count, zero included, opens SearchActivity with the scanned code.
        hideWaitDialog();
        if (resultList != null) {
            if (resultList.size() == 1) {
                Intent intent = new Intent(requireContext(), DrugDetailActivity.class);
                intent.putExtra("id", resultList.get(0).getId());
                intent.putExtra("data", resultList.get(0));
                startActivity(intent);
            } else {
                Intent intent = new Intent(requireContext(), SearchActivity.class);
                intent.putExtra(barCodeKey, scannedCode);
                startActivity(intent);
            }
        }
    }

    /*
     * 商品选中
     */
    private void onDrugSelected(CheckDrugBean bean) {
        if (bean == null) {
            return;
        }
    }

}
