/*
 * Captures photos from a camera preview or picks them from the album, collects them in imageList,
 * and turns them into purchase warehousing detail rows through three chained presenter calls:
 * upload, OCR, then conversion. Tapping light_button starts the chain under a loading dialog. Each
 * success callback starts the next stage, and any failure hides the dialog and shows a toast. The
 * GOORBACK extra set by the companion launchers picks the ending: return the rows to the caller,
 * or reset the preview and open the details screen. The camera runs between onResume and onPause,
 * and CameraHelper is cleared in onDestroy.
 */
package com.normeno.app.saas.ui.activity.photograph

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.normeno.app.saas.R
import com.normeno.app.saas.model.photograph.FileImage
import com.normeno.app.saas.bean.photograph.OcrImagesForSavePurchaseOneStep
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.contract.photograph.PhotographContract.IPhotographView
import com.normeno.app.saas.presenter.photograph.PhotographPresenter
import com.normeno.app.saas.ui.activity.warehousing.PurchaseWarehousingDetailsActivity
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.utils.DoubleClickUtils
import com.normeno.app.saas.utils.PermissionUtils
import com.normeno.app.saas.widget.camera.CameraHelper
import com.normeno.app.saas.widget.camera.CameraView
import com.normeno.app.saas.widget.camera.ImageFileUtils
import com.normeno.app.saas.widget.camera.OCRCameraLayout
import com.normeno.app.saas.widget.camera.PermissionCallback
import com.normeno.app.saas.widget.popwindow.PhotographGuidePopupp
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ScreenUtils
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.widgets.roundview.RoundTextView

/**
 * 拍照入库
 */
class PhotographActivity : BaseMVPCompatActivity<PhotographPresenter>(), IPhotographView {
    private lateinit var rxPermissions: RxPermissions
    /**
     * True only when launched through jumpToForResult; ocrDataToMedicineSuccess reads it to choose
     * between returning the rows and forwarding them to the details screen.
     */
    private var goOrBack: Boolean = false
    /**
     * Images gathered so far; the tv_count badge mirrors its size, and it is cleared only after
     * the rows are forwarded to the details screen.
     */
    internal var imageList: ArrayList<FileImage> = ArrayList()
    /**
     * Created on the main thread, so posted work runs on the main looper where view updates are
     * allowed.
     */
    private val handler = Handler()
    /**
     * 初始化Presenter.
     *
     */
    override fun initPresenter(): BasePresenter<*, *> = PhotographPresenter()

    /**
     * 获得布局文件ID.
     *
     * @return layout res id
     */
    override fun getLayoutId(): Int = R.layout.activity_warehousing_photograph

    /**
     * 初始化成员变量
     *
     */
    override fun initTransferData() {
        super.initTransferData()
        goOrBack = intent.getBooleanExtra("GOORBACK", false)
        rxPermissions = RxPermissions(this)
        val mSettings = AppPreferences.getInstance()
        // The guide popup depends on this preference flag; nothing here changes the flag.
        if (mSettings.isFirstUsePhotograph) {
            val popup = PhotographGuidePopupp(mContext)
            popup.showPopupWindow()
        }
        progressDialog.setOnKeyListener(PhotographKeyListener)
    }

    /**
     * 初始化沉浸式.
     *
     */
    override fun initImmersionBar() {
        refreshImmersionBar(false)
    }

    /**
     * True gives a white bar with dark icons and content laid out below it; false lets the preview
     * draw under a transparent bar. Only false is passed in this class.
     */
    private fun refreshImmersionBar(fitSystem: Boolean) {
        // Builds the ImmersionBar once and reuses it on later calls.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
        }
        if (fitSystem) {
            immersionBar.statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init()
        } else {
            immersionBar
                    .statusBarColor(R.color.transparent)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(false)
                    .init()
        }
    }

    /**
     * requestEach emits one result per permission name, so method runs once for each granted
     * permission: if camera and storage are both granted, it runs twice. A denial that may still
     * be explained shows a toast; any other denial opens the settings dialog.
     */
    internal fun getPermissions(method: () -> Unit, vararg args: String) {
        addDisposable(rxPermissions
                .requestEach(*args)
                .subscribe {
                    if (it.granted) {
                        method()
                    } else if (it.shouldShowRequestPermissionRationale) {
                        ToastUtils.showShort("拍照入库需要相机和文件权限权限")
                    } else {
                        //名称 点击取消  点击不在询问
                        PermissionUtils.showPermissionDialog(mContext, it.name, true)
                    }
                })
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    override fun initView(savedInstanceState: Bundle?) {
        val photoView = findViewById<CameraView>(R.id.camera_view)
        photoView.getCameraControl().setPermissionCallback(permissionCallback)
        findViewById<TextView>(R.id.light_button).setOnClickListener {
            // Ignores rapid repeat taps so that two upload chains are not started on the same
            // list.
            if (DoubleClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (!imageList.isEmpty()) {
                showLoading("图片处理识别中，请稍等...")
                // Starts stage one; the loading dialog stays up until a failure callback or
                // ocrDataToMedicineSuccess hides it.
                presenter.upDateImages(imageList).run { addDisposable(this) }
            } else {
                showToast("请选择图片")
            }
        }
        findViewById<TextView>(R.id.tv_album).setOnClickListener(AlbumClickListener(this@PhotographActivity))
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.take_photo_button).setOnClickListener(TakePhotoClickListener(this@PhotographActivity))

        val configuration = resources.configuration
        // Applies the current orientation at startup, because onConfigurationChanged only reports
        // later changes.
        setOrientation(configuration)
    }

    private val permissionCallback: PermissionCallback = PhotograghPermissionCallback(this@PhotographActivity)

    /**
     * Updates only the thumbnail and the count badge from imageList's current size; it does not
     * add to the list. A null bitmap is ignored, and the badge is never hidden here.
     */
    internal val takePictureCallback = object : CameraView.OnTakePictureCallback {
        override fun onPictureTaken(bitmap: Bitmap?) {
            bitmap?.let {
                handler.post {
                    Glide.with(this@PhotographActivity).load(bitmap).thumbnail(0.1f).into(findViewById<ImageView>(R.id.iv_prefile))
                    if (imageList.size > 0) {
                        findViewById<RoundTextView>(R.id.tv_count).visibility = View.VISIBLE
                        findViewById<RoundTextView>(R.id.tv_count).text = imageList.size.toString()
                    }
                }
            }
        }
    }

    /**
     * 当用户显示和Activity交互前调用
     *
     */
    override fun onResume() {
        super.onResume()
        // Starting here and stopping in onPause releases the camera while the album or details
        // screen is in front.
        findViewById<CameraView>(R.id.camera_view).start()
    }

    /**
     *当别的Activity 处于焦点时调用
     *
     */
    override fun onPause() {
        super.onPause()
        findViewById<CameraView>(R.id.camera_view).stop()
    }

    /**
     *当屏幕方向切换时调用
     *
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setOrientation(newConfig)
    }

    /**
     * image from album
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the album pick. A cancelled pick resumes the camera control instead. Result 200
        // from the details screen, opened with request code 200, closes this screen as well.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Both data!! and file!! throw if the picker returns no intent or the URI cannot
                // be resolved to a file.
                val uri = data!!.data
                Glide.with(this@PhotographActivity).load(uri).thumbnail(0.1f).into(findViewById<ImageView>(R.id.iv_prefile))
                val file = ImageFileUtils.getFilePathFromUri(uri)
                // Album images are added with null as the second FileImage argument.
                imageList.add(FileImage(file!!, null))
                if (imageList.size > 0) {
                    findViewById<RoundTextView>(R.id.tv_count).visibility = View.VISIBLE
                    findViewById<RoundTextView>(R.id.tv_count).text = imageList.size.toString()
                }
            } else {
                findViewById<CameraView>(R.id.camera_view).getCameraControl().resume()
            }
        } else if (requestCode == 200 && resultCode == 200) {
            finish()
        }
    }

    /**
     * 释放相机相关资源
     */
    private fun doClear() {
        CameraHelper.clear()
    }

    /**
     * 销毁Activity时调用
     *
     */
    override fun onDestroy() {
        super.onDestroy()
        doClear()
    }

    /**
     * 设置拍照方向
     *
     * @param newConfig
     */
    private fun setOrientation(newConfig: Configuration) {
        // Maps the configuration to a layout mode and a camera rotation in degrees. Portrait gives
        // 0. Landscape at ROTATION_0 or ROTATION_90 gives 90, and at ROTATION_180 or ROTATION_270
        // gives 270. An undefined orientation uses the portrait layout with 0.
        val windowManager = this@PhotographActivity.windowManager
        val display = windowManager.defaultDisplay
        val mDisplayRotation = display.rotation
        var orientation = 0
        val mOrientation: Int
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                mOrientation = OCRCameraLayout.ORIENTATION_PORTRAIT
                orientation = 0// 竖屏
                findViewById<RelativeLayout>(R.id.headerLayout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.headerLayout2).visibility = View.GONE
                val layoutParams = findViewById<RelativeLayout>(R.id.headerLayout).layoutParams as RelativeLayout.LayoutParams
                // The status bar is transparent, so the header is pushed down by its height to
                // stay visible.
                layoutParams.topMargin = ScreenUtils.getStatusBarHeight()
                findViewById<RelativeLayout>(R.id.headerLayout).layoutParams = layoutParams
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                mOrientation = OCRCameraLayout.ORIENTATION_HORIZONTAL // 横屏
                orientation = if (mDisplayRotation == Surface.ROTATION_0 || mDisplayRotation == Surface.ROTATION_90) {
                    90// 上左 90
                } else {
                    270// 上右 270
                }
                findViewById<RelativeLayout>(R.id.headerLayout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.headerLayout2).visibility = View.VISIBLE
                val layoutParams = findViewById<RelativeLayout>(R.id.headerLayout2).layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = ScreenUtils.getStatusBarHeight()
                // In landscape the header is also shifted right by the same status bar height.
                layoutParams.leftMargin = ScreenUtils.getStatusBarHeight()
                findViewById<RelativeLayout>(R.id.headerLayout2).layoutParams = layoutParams
            }
            else -> {
                mOrientation = OCRCameraLayout.ORIENTATION_PORTRAIT
                findViewById<CameraView>(R.id.camera_view).setOrientation(0)
            }
        }
        // The container and the camera view are updated after the branch so that every case sets
        // both.
        findViewById<OCRCameraLayout>(R.id.take_picture_container).setOrientation(mOrientation)
        findViewById<CameraView>(R.id.camera_view).setOrientation(orientation)
    }

    /**
     * Stage two: OCR on the uploaded list; the dialog stays visible.
     */
    override fun upImagesSuccess(list: ArrayList<FileImage>) {
        addDisposable(presenter.ocrImages(list))
    }

    override fun upImagesFaile(trrowable: Throwable) {
        hideLoading()
        showToast("上传图片失败请重新识别")
    }

    /**
     * Stage three: converts the OCR result into detail rows.
     */
    override fun ocrImagesSuccess(model: OcrImagesForSavePurchaseOneStep) {
        presenter.ocrDataToMedicine(model)
    }

    override fun ocrImagesFaile(trrowable: Throwable) {
        hideLoading()
        showToast("识别失败,请重新识别或重新选择图片")
    }

    override fun ocrDataToMedicineSuccess(listModel: ArrayList<PurchaseWarehousingDetails>) {
        Log.d("orc", listModel.toString())
        hideLoading()
        // In result mode the rows travel back in the OCRDATE extra and this screen closes.
        if (goOrBack) {
            val intent = Intent()
            intent.putExtra("OCRDATE", listModel)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Otherwise the preview is reset to its empty state before the details screen opens.
            findViewById<ImageView>(R.id.iv_prefile).setImageResource(R.drawable.selectimage)
            findViewById<RoundTextView>(R.id.tv_count).visibility = View.GONE
            findViewById<RoundTextView>(R.id.tv_count).text = "0"
            // Request code 200 matches the branch in onActivityResult, which finishes this screen
            // when the details screen returns 200.
            PurchaseWarehousingDetailsActivity.jumpToFromPhotograph(this@PhotographActivity, listModel, true, 200)
            // Cleared so the next batch starts empty.
            imageList.clear()
        }
    }

    companion object {

        /**
         * Plain launch; the OCR rows are forwarded to the details screen.
         */
        fun jumpTo(context: Context) {
            var intent = Intent(context, PhotographActivity::class.java)

            intent.apply { putExtra("GOORBACK", false) }
            context.startActivity(intent)
        }

        /**
         * Result launch; the caller receives the rows under OCRDATE with RESULT_OK.
         */
        fun jumpToForResult(context: Activity,requestCode: Int) {
            var intent = Intent(context, PhotographActivity::class.java)

            intent.apply { putExtra("GOORBACK", true) }
            context.startActivityForResult(intent, requestCode)
        }
    }
}
