/*
 * Scans a barcode or QR code from the live camera preview or from an image picked from the
 * gallery, then returns the decoded text to the caller as the "data" extra with RESULT_OK.
 * initTransferData asks for the camera permission, and initView wires the clicks and registers the
 * preview surface callback. When the surface is created, or the permission is granted later,
 * initCamera opens a CameraManager and creates a CaptureActivityHandler. cameraManager and
 * mHandler are shared by the scan callbacks and the flash button, and they are cleared again in
 * surfaceDestroyed. A gallery image is decoded in a DecodeTask that is kept in mProcessDataTask so
 * it can be cancelled.
 */
package com.normeno.app.saas.contract.goods

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.normeno.app.saas.R
import com.normeno.app.saas.scan.callback.DecodeCallback
import com.normeno.app.saas.scan.callback.ScanCallBack
import com.normeno.app.saas.scan.camera.CameraManager
import com.normeno.app.saas.scan.decode.DecodeTask
import com.normeno.app.saas.scan.handler.CaptureActivityHandler
import com.normeno.app.saas.scan.view.ViewfinderView
import com.normeno.app.saas.widget.popwindow.NoPermissionPopup
import com.normeno.lib.base.activity.BaseCompatActivity
import com.normeno.lib.log.ScreenUtils
import com.normeno.lib.log.ToastUtils
import com.yzq.zxinglibrary.android.BeepManager
import com.yzq.zxinglibrary.android.FinishListener
import com.yzq.zxinglibrary.android.InactivityTimer
import com.yzq.zxinglibrary.decode.ImageUtil
import com.yzq.zxinglibrary.bean.ZxingConfig
import kotlinx.android.synthetic.main.activity_scan_goods.*
import java.io.IOException

class ScanGoodsActivity : BaseCompatActivity(), SurfaceHolder.Callback, View.OnClickListener, ScanCallBack {
    /**
     * Created in initView. onResume, onPause and onDestroy drive it, and handleDecode reports each
     * decode to it as activity.
     */
    private lateinit var inactivityTimer: InactivityTimer
    private lateinit var beepManager: BeepManager
    /**
     * Set from the intent extra that jumpFromUpdatePrice adds. When true, initView shows the
     * button that returns a result without scanning.
     */
    private var isUpdatePrice = false
    /**
     * Null until initCamera runs, and set back to null in surfaceDestroyed, so each new surface
     * gets a fresh manager.
     */
    private var cameraManager: CameraManager? = null
    /**
     * Exposed to the scan code through getHandler. While it is null, the flash button does
     * nothing.
     */
    private var mHandler: CaptureActivityHandler? = null
    /**
     * Holds the running gallery decode so that a new pick or onDestroy can cancel it. Both decode
     * callbacks reset it to null.
     */
    private var mProcessDataTask: DecodeTask? = null
    private lateinit var surfaceHolder: SurfaceHolder
    companion object {
        private val TAG = ScanGoodsActivity::class.java.toString()
        /**
         * Opens the scanner with no extras, so isUpdatePrice stays false.
         */
        fun jump(activity: Activity, requestCode: Int){
            activity.startActivityForResult(Intent(activity, ScanGoodsActivity::class.java), requestCode)
        }
        fun startForResult(activity: Activity, requestCode: Int) = jump(activity, requestCode)
        /**
         * Same as jump, but the extra makes the update-price button visible.
         */
        fun jumpFromUpdatePrice(activity: Activity, requestCode: Int){
            activity.startActivityForResult(Intent(activity, ScanGoodsActivity::class.java).apply {
                putExtra("isUpdatePrice", true)
            }, requestCode)
        }
    }
    /**
     * Runs in the constructor, before any layout is inflated, so vector drawables from resources
     * can be used by the views.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
    /**
     * Built on first use. The viewfinder, the beep manager, the camera manager and isDecodeBarCode
     * all read this one instance.
     */
    private val zxConfig: ZxingConfig by lazy {
        ZxingConfig().apply {
            isPlayBeep = true
            isShake = true
            isDecodeBarCode = true
            reactColor = R.color.colorPrimary
            scanLineColor = R.color.colorPrimary
            isFullScreenScan = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_goods
    }

    override fun initTransferData() {
        super.initTransferData()
        isUpdatePrice = intent.getBooleanExtra("isUpdatePrice", false)
        // Request code 1 here must match the check in onRequestPermissionsResult, which then opens
        // the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted")
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 10 is the request code that the album click in onClick uses for the image picker.
            if (requestCode == 10) {
                val path = ImageUtil.getImageAbsolutePath(context, data!!.data)
                // Cancels any earlier gallery decode first, so only one DecodeTask is ever kept in
                // mProcessDataTask.
                stopProcessDataTask()
                mProcessDataTask = DecodeTask(path, object : DecodeCallback {
                    override fun onDecodeSuccess(text: String) {
                        handleDecode(text)
                        mProcessDataTask = null
                    }

                    override fun onDecodeFailed() {
                        mProcessDataTask = null
                        NoPermissionPopup(context).apply {
                            findViewById<TextView>(R.id.textView4).text = ""
                        }.showPopupWindow()
                    }
                })
                mProcessDataTask!!.start()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        preview_view.setOnClickListener(this)
        viewfinder_view.setZxingConfig(zxConfig)
        ll_back.setOnClickListener(this)
        tv_album.setOnClickListener(this)
        ll_touch_light.setOnClickListener(this)
        // Hides the flash icon when the device does not report a camera flash.
        if (isSupportCameraLedFlash(packageManager)) {
            iv_touch_light.visibility = View.VISIBLE
        } else {
            iv_touch_light.visibility = View.GONE
        }
        val statusBarHeight = ScreenUtils.getStatusBarHeight()
        //1. 顶部留出状态栏的高度
        val params = headerLayout!!.layoutParams as LinearLayoutCompat.LayoutParams
        // Pushes the header below the status bar, because the immersion bar setup has
        // fitsSystemWindows(false).
        params.topMargin = statusBarHeight
        headerLayout!!.layoutParams = params
        //2. 增加背景布局的高度，填补高度的空隙
        val titleLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight + com.gyf.immersionbar.NotchUtils.getNotchHeight(this)
        )
        // The background is sized to the status bar height plus the notch height. For example, a
        // 24 px status bar and a 30 px notch give 54 px.
        bg_view!!.layoutParams = titleLayoutParams

        inactivityTimer = InactivityTimer(this)
        beepManager = BeepManager(this)
        beepManager.setPlayBeep(zxConfig.isPlayBeep)
        beepManager.setVibrate(zxConfig.isShake)
        surfaceHolder = preview_view.holder
        // After this, surfaceCreated calls initCamera once the preview surface exists.
        surfaceHolder.addCallback(this)
        if (isUpdatePrice) {
            acbtn_open_empty.visibility = View.VISIBLE
            acbtn_open_empty.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val resultIntent = Intent()
                    resultIntent.putExtra(
                            "data",
                            ""
                    )
                    super@ScanGoodsActivity.setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }

            })
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        immersionBar.statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init()
    }

    /**
     * The GONE state shows the closed-light icon, and any other value shows the open one.
     */
    override fun switchFlashImg(flashState: Int) {
        if (flashState == View.GONE) {
            iv_touch_light.setImageResource(R.drawable.ic_light_close)
            tv_touch_light.text = ""
        } else {
            iv_touch_light.setImageResource(R.drawable.ic_light_open)
            tv_touch_light.text = ""
        }
    }

    /**
     * Walks every system feature, looking for FEATURE_CAMERA_FLASH by name. It returns false when
     * pm is null, the list is null or no entry matches.
     */
    fun isSupportCameraLedFlash(pm: PackageManager?): Boolean {
        if (pm != null) {
            val features = pm.systemAvailableFeatures
            if (features != null) {
                for (f in features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH == f.name) //判断设备是否支持闪光灯
                        return true
                }
            }
        }
        return false
    }

    override fun getViewfinderView(): ViewfinderView {
        return viewfinder_view!!
    }

    override fun getHandler(): Handler? {
        return mHandler
    }

    override fun drawViewfinder() {
        viewfinder_view.drawViewfinder()
    }

    /**
     * Used for both camera and gallery decodes. It beeps and vibrates according to zxConfig, then
     * returns the text and closes the screen.
     */
    override fun handleDecode(text: String) {
        inactivityTimer.onActivity()
        beepManager.playBeepSoundAndVibrate()
        val resultIntent = Intent()
        resultIntent.putExtra("data", text)
        this.setResult(RESULT_OK, resultIntent)
        this.finish()
    }

    /**
     * Uses message.obj as the result Intent. A null message or obj gives RESULT_OK with no data.
     * requestCode is ignored.
     */
    override fun handleResult(requestCode: Int, message: Message?) {
        super.setResult(Activity.RESULT_OK, message?.obj as Intent?);
        this.finish();
    }

    override fun isDecodeBarCode(): Boolean {
        return zxConfig.isDecodeBarCode
    }

    override fun getCameraManager(): CameraManager? {
        return cameraManager
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        // If the user denies the permission, the toast is shown and the screen closes. Any
        // exception thrown while requesting is swallowed, so resume goes on.
        try {
            RxPermissions(this).request(Manifest.permission.CAMERA).subscribe {
                if (it != true) {
                    ToastUtils.showShort("需要相机权限")
                    finish()
                }
            }
        }catch (e: java.lang.Exception){}
        // Re-reads the beep settings, since onPause closes the beep manager.
        beepManager.updatePrefs()
        inactivityTimer.onResume()
        super.onResume()
    }

    override fun onPause() {
        inactivityTimer.onPause()
        beepManager.close()
        super.onPause()
    }

    /**
     * If the holder is null, this throws. If a manager is already open, it returns early, so calls
     * from both surfaceCreated and onRequestPermissionsResult do not open the camera twice.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        if (cameraManager?.isOpen() == true) {
            return
        }
        cameraManager = CameraManager(context, zxConfig)
        viewfinder_view.setCameraManager(cameraManager)
        try {
            cameraManager?.openDriver(surfaceHolder)
            // The handler is made only once per open camera. surfaceDestroyed nulls it, so it is
            // rebuilt with the new manager.
            if (mHandler == null) {
                mHandler = CaptureActivityHandler(
                        this,
                        cameraManager
                )
            }
        } catch (ioe: IOException) {
            Log.e(
                    TAG,
                    ioe.message
            )
            displayFrameworkBugMessageAndExit()
        } catch (e: RuntimeException) {
            Log.w(
                    TAG,
                    "Unexpected error initializing camera",
                    e
            )
            displayFrameworkBugMessageAndExit()
        }
    }

    /**
     * The OK button and cancelling the dialog both use a FinishListener, so either way the
     * activity ends.
     */
    private fun displayFrameworkBugMessageAndExit() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("")
        builder.setMessage(getString(R.string.msg_camera_framework_bug))
        builder.setPositiveButton(
                R.string.button_ok,
                FinishListener(this)
        )
        builder.setOnCancelListener(
                FinishListener(this)
        )
        builder.show()
    }

    /**
     * Cancels a pending gallery decode so its callbacks do not run on a destroyed activity, then
     * frees the viewfinder.
     */
    override fun onDestroy() {
        inactivityTimer.shutdown()
        stopProcessDataTask()
        getViewfinderView().release()
        super.onDestroy()
    }

    private fun stopProcessDataTask() {
        mProcessDataTask?.cancel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> finish()
            R.id.ll_touch_light -> {
                // Flash can be toggled only while both the camera manager and the handler exist,
                // that is, between initCamera and surfaceDestroyed.
                getCameraManager()?.apply {
                    mHandler?.let {
                        this.switchFlashLight(it)
                    }
                }
            }
            R.id.tv_album -> {
                val innerIntent = Intent()
                innerIntent.action = Intent.ACTION_PICK
                innerIntent.type = "image/*"
                // The picked image comes back in onActivityResult under request code 10.
                startActivityForResult(innerIntent, 10)
            }
        }
    }
    /**
     * Closes the camera driver and detaches it from the viewfinder before stopping the handler.
     * Clearing both fields lets initCamera start fresh on the next surfaceCreated.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        cameraManager?.closeDriver()
        cameraManager = null
        getViewfinderView().setCameraManager(null)
        mHandler?.quitSynchronously()
        mHandler = null
    }

    /**
     * Without the permission, nothing opens here. The camera is opened instead from
     * onRequestPermissionsResult once access is granted.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera(holder)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull keeps an empty grantResults, as from an interrupted request, from throwing,
        // and treats it as not granted.
        if (requestCode == 1 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            initCamera(surfaceHolder)
        }
    }

    /**
     * Size or format changes need no action, because the camera stays bound to the same holder.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {}
}
