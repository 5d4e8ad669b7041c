/*
 * Shows a small draggable window over other apps during a call, holding either the shared video
 * view or an audio icon. onCreate builds the window and adds it to the WindowManager. onBind then
 * moves the video view, passed in earlier through the companion setter, into the window's video
 * container and returns a binder that exposes this service. Dragging moves the window, a short tap
 * brings the app forward and opens ChatActivity, and onDestroy removes the window.
 */
package com.normeno.app.saas.widget.trtc

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.app.rxext.setVisible
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tencent.rtmp.ui.TXCloudVideoView
import com.normeno.app.saas.R
import com.normeno.app.saas.ui.activity.trtc.ChatActivity
import com.normeno.lib.log.ScreenUtils

class ChatService : Service() {


    companion object {

        /**
         * Static holder filled by the caller before binding; while it is null, initView does
         * nothing.
         */
        private var videoView: TXCloudVideoView? = null

        fun setVideoView(view: TXCloudVideoView?) {
            videoView = view
        }
    }

    private lateinit var chatView: View
    private lateinit var windowManager: WindowManager
    private lateinit var layoutParams: WindowManager.LayoutParams


    private lateinit var audioView: ImageView
    private lateinit var videoLayout: RelativeLayout
    private lateinit var touchView: View

    override fun onBind(intent: Intent?): IBinder? {
        // onCreate runs before onBind, so videoLayout is already inflated when initView uses it.
        initView()
        return MyBinder()
    }

    private fun initView() {
        videoView?.let {
            // Only a view that has a parent is moved, so a detached view never ends up in
            // videoLayout.
            if (it.parent != null) {
                val parentView = it.parent as ViewGroup
                parentView.removeView(it)
                videoLayout.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * Lets a bound client in the same process get this instance and call updateStatus on it.
     */
    inner class MyBinder : Binder() {
        val service: ChatService
            get() = this@ChatService
    }


    override fun onCreate() {
        super.onCreate()
        initFloat()

    }

    private fun initFloat() {
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams()
        // Both window types need the overlay permission; TYPE_APPLICATION_OVERLAY is the type to
        // use from Android O onward.
        layoutParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams.format = PixelFormat.RGBA_8888
        // Key input goes to the window behind, while touches inside this window still reach
        // touchView.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        // With LEFT|TOP gravity x and y are offsets from the top-left corner; a SmartUtil.dp2px(120f)-wide
        // window placed at width minus SmartUtil.dp2px(140f) leaves SmartUtil.dp2px(20f) to the right edge.
        layoutParams.x = ScreenUtils.getScreenWidth() - SmartUtil.dp2px(140f)
        layoutParams.y = SmartUtil.dp2px(50f)
        layoutParams.width = SmartUtil.dp2px(120f)
        layoutParams.height = SmartUtil.dp2px(180f)

        chatView = LayoutInflater.from(this).inflate(R.layout.window_chat, null)

        audioView = chatView.findViewById(R.id.mAudioView)
        videoLayout = chatView.findViewById(R.id.mVideoLayout)
        touchView = chatView.findViewById(R.id.mTouchView)
        touchView.setOnTouchListener(FloatingOnTouchListener())

        // Applies the current call status before the window appears; later changes arrive through
        // updateStatus.
        updateStatus(ChatManager.INSTANCE.value.status)

        windowManager.addView(chatView, layoutParams)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addView in initFloat.
        windowManager.removeView(chatView)
    }

    // 0：显示视频画面，其他：显示语音图标
    fun updateStatus(status: Int) {
        when (status) {
            0 -> {
                videoLayout.setVisible(true)
                audioView.setVisible(false)
            }
            1 -> {
                videoLayout.setVisible(false)
                audioView.setVisible(true)
            }
            else -> {
                videoLayout.setVisible(false)
                audioView.setVisible(true)
            }
        }
    }

    private inner class FloatingOnTouchListener : View.OnTouchListener {
        /**
         * lastX and lastY hold the previous pointer position for step-by-step moves, and downX and
         * downY keep the press point so a tap can be told from a drag.
         */
        private var lastX: Int = 0
        private var lastY: Int = 0
        private var downX: Int = 0
        private var downY: Int = 0

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {

            if (event != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                        downX = event.rawX.toInt()
                        downY = event.rawY.toInt()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val x = event.rawX.toInt()
                        val y = event.rawY.toInt()
                        // Raw screen coordinates are used because the window moves under the
                        // finger; for example, a pointer going from 300 to 312 shifts
                        // layoutParams.x by 12.
                        val deltaX = x - lastX
                        val deltaY = y - lastY
                        lastX = x
                        lastY = y
                        layoutParams.x += deltaX
                        layoutParams.y += deltaY
                        windowManager.updateViewLayout(chatView, layoutParams)

                    }
                    MotionEvent.ACTION_UP -> {
                        // The distance is measured from the press point, not the last point. Down
                        // at (100,200) and up at (110,215) gives 10 and 15, which counts as a tap,
                        // even after dragging away and back.
                        if (Math.abs(event.rawX - downX) < 20 && Math.abs(event.rawY - downY) < 20) {

                           moveAppToFront()

                            val intent = Intent(this@ChatService, ChatActivity::class.java)
                            // NEW_TASK is required when starting an activity from a Service.
                            // REORDER_TO_FRONT brings an existing ChatActivity forward instead of
                            // stacking a new one.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            startActivity(intent)
                        }
                    }
                }
            }

            // Consuming every event, including ACTION_DOWN, keeps the move and up events coming to
            // this listener.
            return true
        }

    }

    // 将自己的App 切换进前台
    private fun moveAppToFront() {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans at most 30 tasks and stops at the first task of this package whose top activity is
        // not ChatActivity; tasks already showing ChatActivity are passed over.
        val recentTasks = activityManager.getRunningTasks(30)
        for (info in recentTasks) {
            if (info.topActivity.packageName == packageName) {
                // 判断没有显示在顶部 才进行切换
                if (info.topActivity.className !=ChatActivity::class.java.name){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        activityManager.moveTaskToFront(info.id, 0)
                    }
                    return
                }
            }
        }
    }
}
