/*
 * Runs a two-party call screen on top of a shared ChatManager instance. onCreate reads the call
 * extras from the intent, prepares two layout presets and hands both video views to the manager.
 * The manager then reports back through the ActionListener callbacks. updateStatus chooses which
 * controls are visible from the manager's status code and reapplies the voice and hands-free
 * icons, while onClick forwards button presses to the manager. isMineBig records which video view
 * fills the screen, and the floating-window button moves the task to the back and may bind
 * ChatService with the remote view.
 */
package com.normeno.app.saas.ui.activity.trtc

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import com.app.rxext.setVisible
import com.normeno.app.saas.R
import com.normeno.app.saas.utils.overlay.OverlayPermissionUtils
import com.normeno.app.saas.widget.trtc.ChatManager
import com.normeno.app.saas.widget.trtc.ChatParams
import com.normeno.app.saas.widget.trtc.ChatService
import com.normeno.lib.base.activity.BaseCompatActivity
import com.normeno.lib.log.DensityUtils
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.widgets.dialog.DialogBuilder
import kotlinx.android.synthetic.main.activity_chat.*
import java.text.NumberFormat

/**
 * 视频聊天
 */
class ChatActivity : BaseCompatActivity(), View.OnClickListener, ChatManager.ActionListener {

    /**
     * A toast appears only when the connection is lost; regaining it shows nothing.
     */
    override fun onNetWorkConnection(isConnect: Boolean) {
        super.onNetWorkConnection(isConnect)
        if (!isConnect) {
            ToastUtils.showToast("无网络连接")
        }
    }

    /**
     * Call configuration from the "data" extra, read in onCreate and forwarded unchanged to
     * ChatService when binding.
     */
    private lateinit var extras: TRTCExtras
    /**
     * Shared with the jump check in the companion, so status and room number are read there
     * without an activity instance; reset in onDestroy and on confirmed cancel.
     */
    private val chatManager = ChatManager.INSTANCE.value
    /**
     * bigParams fills the parent; smallParams is a 120x180 dp tile pinned top right, 50 dp down
     * and 20 dp in. The two video views always hold opposite presets.
     */
    private lateinit var bigParams: RelativeLayout.LayoutParams
    private lateinit var smallParams: RelativeLayout.LayoutParams
    private var chatService: ChatService? = null
    /**
     * true while the local view holds bigParams; status 0 sets it to false, putting the remote
     * view large.
     */
    private var isMineBig = true

    /**
     * chatService is non-null only while bound, and every call through it uses ?., so status
     * updates before binding are dropped.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            chatService = null
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            chatService = (binder as ChatService.MyBinder).service
        }
    }

    /**
     * Used for the call timer; the two-digit minimum set in onCreate pads values, e.g. 5 becomes
     * "05".
     */
    private val numberFormat = NumberFormat.getInstance()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content view is set, which is why the window
        // setup precedes super.onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // super.onCreate is still called on this early exit because an Activity must always call
        // through to it before finishing.
        if (!this@ChatActivity.intent.hasExtra("data")) {
            ToastUtils.showToast("获取配置信息失败")
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        extras = this@ChatActivity.intent.getParcelableExtra("data")
        super.onCreate(savedInstanceState)

        numberFormat.apply {
            minimumIntegerDigits = 2
        }
        // The presets must exist before start, since a status 0 update calls refreshVideoParams
        // with them.
        initVideoParams()
        // The listener is registered before start so callbacks raised during start reach this
        // activity.
        chatManager.setActionListener(this)
        chatManager.start(this, extras, mMineVideo, mOtherVideo)
    }

    private fun initVideoParams() {
        bigParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        smallParams = RelativeLayout.LayoutParams(DensityUtils.dp2px(120f), DensityUtils.dp2px(180f))
        smallParams.topMargin = DensityUtils.dp2px(50f)
        smallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        smallParams.rightMargin = DensityUtils.dp2px(20f)
    }


    override fun onVoice(enable: Boolean) {
        mCloseVoiceIv.setImageResource(if (enable) R.drawable.ic_audio_off else R.drawable.ic_audio_on)
    }

    override fun onHandsFree(handsFree: Boolean) {
        mHandsFreeIv.setImageResource(if (handsFree) R.drawable.ic_hands_free_on else R.drawable.ic_hands_free_off)
    }

    /**
     * Splits elapsed seconds into minutes and seconds, e.g. 125 gives "02:05"; minutes are not
     * folded into hours, so 3725 gives "62:05".
     */
    override fun onTime(second: Int) {
        mTimeTv.text = numberFormat.format(second / 60) + ":" + numberFormat.format(second % 60)
    }

    override fun updateStatus(params: ChatParams) {
        // Codes other than 0, 1 and 2 leave every view as it is, but the icons below are still
        // refreshed.
        when (params.status) {
            // Shows the switch-to-audio and camera controls, hides voice and hands-free, labels
            // the button "hang up", starts the timer and enlarges the remote view.
            0 -> {
                mChangeAudioIv.setVisible(true)
                mChangeAudioTv.setVisible(true)
                mChangeCamera.setVisible(true)
                mChangeCameraTv.setVisible(true)
                mCloseVoiceIv.setVisible(false)
                mCloseVoiceTv.setVisible(false)
                mHandsFreeIv.setVisible(false)
                mHandsFreeTv.setVisible(false)
                mAudioLayout.setVisible(false)
                mCancelTv.text = "挂断"
                mWindowIv.setVisible(false)
                mTimeTv.setVisible(true)
                isMineBig = false
                refreshVideoParams(isMineBig)
                // Forwards the status to the bound service, if any; the status 2 branch forwards
                // nothing.
                chatService?.updateStatus(params.status)
            }
            // Hides the video area and shows the audio layout with the voice and hands-free
            // controls.
            1 -> {
                mVideoLayout.setVisible(false)
                mAudioLayout.setVisible(true)
                mChangeAudioIv.setVisible(false)
                mChangeAudioTv.setVisible(false)
                mChangeCamera.setVisible(false)
                mChangeCameraTv.setVisible(false)
                mCloseVoiceIv.setVisible(true)
                mCloseVoiceTv.setVisible(true)
                mHandsFreeIv.setVisible(true)
                mHandsFreeTv.setVisible(true)
                mWindowIv.setVisible(false)
                mTimeTv.setVisible(true)
                chatService?.updateStatus(params.status)
            }
            // Hides every call control and the timer and labels the button "cancel".
            2 -> {
                mChangeAudioIv.setVisible(false)
                mChangeAudioTv.setVisible(false)
                mChangeCamera.setVisible(false)
                mChangeCameraTv.setVisible(false)
                mCloseVoiceIv.setVisible(false)
                mCloseVoiceTv.setVisible(false)
                mHandsFreeIv.setVisible(false)
                mHandsFreeTv.setVisible(false)
                mCancelTv.text = "取消"
                mTimeTv.setVisible(false)
                mWindowIv.setVisible(false)
            }
            else -> {
            }
        }
        onHandsFree(params.isHandsFree)
        onVoice(params.isVoice)
    }


    /**
     * bringChildToFront on whichever view gets smallParams keeps the tile drawn above the
     * full-screen view, which would otherwise cover it.
     */
    private fun refreshVideoParams(isMineBig: Boolean) {
        if (isMineBig) {
            mMineVideo.layoutParams = bigParams
            mOtherVideo.layoutParams = smallParams
            mVideoLayout.bringChildToFront(mOtherVideo)
        } else {
            mMineVideo.layoutParams = smallParams
            mOtherVideo.layoutParams = bigParams
            mVideoLayout.bringChildToFront(mMineVideo)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // canCancel is checked before opening the dialog and again on confirm, because its
            // answer may change while the dialog is open.
            R.id.mCancelIv -> {//取消
                if (!chatManager.canCancel()) {
                    ToastUtils.showToast("视频未超过10秒，不能取消")
                    return
                }
                val dialog = DialogBuilder(mContext, null, true)
                dialog.setTitle("提示")
                dialog.setSecondContent("是否退出远程问诊?")
                dialog.setLeftButton("取消", CancelClickListener(dialog))
                dialog.setRightButtonTextColor(resources.getColor(R.color.colorPrimary))
                dialog.setRightButton("确定") {
                    dialog.dismiss()
                    if (!chatManager.canCancel()) {
                        ToastUtils.showToast("视频未超过10秒，不能取消")
                    } else {
                        // The manager is reset before finishing; onDestroy calls reset again, so
                        // on this path reset runs twice.
                        chatManager.reset()
                        finish()
                    }
                }
                dialog.show()
            }
            R.id.mMineVideo -> {//自己
                // Tapping the small view swaps the sizes only while the manager's status is 0;
                // other statuses ignore taps.
                if (!isMineBig) {
                    if (chatManager.status == 0) {
                        isMineBig = true
                        refreshVideoParams(isMineBig)
                    }
                }
            }
            R.id.mOtherVideo -> {//对方
                if (isMineBig) {
                    if (chatManager.status == 0) {
                        isMineBig = false
                        refreshVideoParams(isMineBig)
                    }
                }
            }
            R.id.mWindowIv -> {//切换到悬浮窗
                startChatService()
            }
            R.id.mChangeAudioIv -> {//切换为语音通话
                chatManager.changeAudio()
                chatManager.sendAudioMsg()
            }
            R.id.mChangeCamera -> {//切换摄像头
                chatManager.switchCamera()
            }
            R.id.mCloseVoiceIv -> {//关闭声音
                chatManager.changeVoice()
            }
            R.id.mHandsFreeIv -> {
                chatManager.changeHandsFree()
            }
            else -> {

            }
        }
    }

    /**
     * Dismiss-only handler for the dialog's left button; it keeps a reference to the dialog so it
     * can close it.
     */
    private class CancelClickListener internal constructor(private val dialog: DialogBuilder) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }


    /**
     * Resets the shared manager on every destroy, which releases the room check in jump for later
     * calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        chatManager.reset()
    }

    /**
     * 退到后台，有悬浮窗权限时绑定 ChatService 显示对方画面
     */
    private fun startChatService() {
        val context = this@ChatActivity
        // Both branches send the task to the back; only with overlay permission is the service
        // bound and given the remote view.
        if (!OverlayPermissionUtils.hasOverlayPermission(context)) {
            moveTaskToBack(true)
        } else {
            moveTaskToBack(true)
            // The remote view goes to the service through a static setter before binding, while
            // extras travel in the intent under "data".
            ChatService.setVideoView(mOtherVideo)
            val intent = Intent(context, ChatService::class.java)
            intent.putExtra("data", extras)
            // BIND_AUTO_CREATE creates the service if needed; chatService is filled in later, in
            // onServiceConnected.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Every control handled in onClick is registered here with this activity as listener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mMineVideo.setOnClickListener(this)
        mOtherVideo.setOnClickListener(this)
        mChangeAudioIv.setOnClickListener(this)
        mChangeCamera.setOnClickListener(this)
        mCloseVoiceIv.setOnClickListener(this)
        mHandsFreeIv.setOnClickListener(this)
        mCancelIv.setOnClickListener(this)
        mWindowIv.setOnClickListener(this)
    }

    override fun initImmersionBar() {
    }

    /**
     * Left empty so the back key does nothing; the screen is left through the cancel dialog or the
     * floating-window button.
     */
    override fun onBackPressedSupport() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    companion object {
        /**
         * With status -1 any room opens; with any other status only the same roomId passes, so
         * reopening the current call works while a different room only gets a toast.
         */
        fun jump(context: Context, extras: TRTCExtras) {
            if (ChatManager.INSTANCE.value.status != -1 && ChatManager.INSTANCE.value.roomNumber != extras.roomId) {
                ToastUtils.showToast("请结束当前视频")
                return
            }
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("data", extras)
            // NEW_TASK allows starting from a non-activity context; CLEAR_TOP closes activities
            // above an existing instance of this screen in its task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
