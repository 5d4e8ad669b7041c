/*
 * Wraps one TRTC call session: start enters a room with the caller's credentials and shows the
 * local preview, while a cloud listener reacts to room events. The session runs in steps: status 2
 * while waiting, then 0 for video or 1 for audio once the other party joins, and reset tears
 * everything down on leave or error. A handler ticks a per-second timer that reports elapsed
 * seconds to the ActionListener. CancelListeners are notified on teardown, and ChatParams holds
 * the toggle state that the UI reads back through updateStatus.
 */
package com.normeno.app.saas.widget.trtc

import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.normeno.app.saas.ui.activity.trtc.TRTCExtras

/**
 * 腾讯SDK 管理对象
 *
 */
class ChatManager private constructor() {
    /**
     * Non-null means a session is live, so start refuses to run twice and reset runs its teardown
     * only once.
     */
    private var mTRTCCloud: TRTCCloud? = null
    private var mExtras: TRTCExtras? = null

    // 界面接口
    private var mActionListener: ActionListener? = null

    // 当前的通话时长
    private var mCurrentSecond = 0
    private var mTRTCVideoStreams = ArrayList<TRTCVideoStream>()
    // 通话参数
    private val mChatParams = ChatParams()

    private val mHandler = Handler()

    private val cancelListeners = arrayListOf<CancelListener>()

    // 对方画面
    private var mOtherView: TXCloudVideoView? = null

    // 通话计时，每秒一次
    private val mTimeRunnable = object : Runnable {
        override fun run() {
            // mCurrentSecond is zeroed in start, so the first tick, one second after the remote
            // user joins, reports 1.
            mCurrentSecond++
            mActionListener?.onTime(mCurrentSecond)
            // Reposts itself every second until reset or a new remote entry removes it.
            mHandler.postDelayed(this, 1000)
        }
    }

    // 房间事件：对方进房开始通话，对方离开或出错结束通话，对方切换语音时本地也切换
    private val mCloudListener = object : TRTCCloudListener() {
        override fun onEnterRoom(result: Long) {
            // A negative result means entering the room failed, so the session is torn down at
            // once.
            if (result < 0) {
                reset()
            }
        }

        override fun onRemoteUserEnterRoom(userId: String) {
            mTRTCVideoStreams.add(TRTCVideoStream(userId))
            mTRTCCloud?.startRemoteView(userId, mOtherView)
            mChatParams.status = if (mChatParams.isVideo) 0 else 1
            // Removing before posting keeps a repeated remote entry from running two timers, which
            // would count twice per second.
            mHandler.removeCallbacks(mTimeRunnable)
            mHandler.postDelayed(mTimeRunnable, 1000)
            mActionListener?.updateStatus(mChatParams)
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            reset()
        }

        override fun onRecvCustomCmdMsg(userId: String, cmdID: Int, seq: Int, message: ByteArray) {
            // Command 1 is what sendAudioMsg sends, and it only has an effect while this side is
            // still in video mode.
            if (cmdID == 1 && mChatParams.isVideo) {
                changeAudio()
            }
        }

        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            reset()
        }
    }

    fun setActionListener(listener: ActionListener?) {
        mActionListener = listener
    }

    /**
     * 进入问诊房间：本地画面显示在 mineView，对方画面显示在 otherView，等待对方进房。已在通话中时不再进房。
     */
    fun start(context: Context, extras: TRTCExtras, mineView: TXCloudVideoView, otherView: TXCloudVideoView) {
        if (mTRTCCloud != null) {
            return
        }
        mExtras = extras
        mOtherView = otherView
        mCurrentSecond = 0
        // Status 2 marks waiting for the other party; onRemoteUserEnterRoom replaces it.
        mChatParams.status = 2
        // The shared instance is bound to the application context so it does not hold on to an
        // activity.
        mTRTCCloud = TRTCCloud.sharedInstance(context.applicationContext)
        mTRTCCloud?.setListener(mCloudListener)
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = extras.sdkAppId
        params.userId = extras.userId
        params.userSig = extras.userSig
        params.roomId = extras.roomId
        mTRTCCloud?.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
        mTRTCCloud?.startLocalPreview(mChatParams.isFrontCamera, mineView)
        enableAudioHandFree(mChatParams.isHandsFree)
        mActionListener?.updateStatus(mChatParams)
    }


    fun reset() {
        if (mTRTCCloud != null) {
            mHandler.removeCallbacks(mTimeRunnable)
            // This must run before mChatParams.reset so that listeners see the status of the call
            // that is ending.
            sendCancelEvent()
            mTRTCCloud?.exitRoom()
            resetPreview()
            mTRTCCloud?.setListener(null)
            // Destroying the shared instance makes the next start build a fresh one.
            TRTCCloud.destroySharedInstance()
            mTRTCCloud = null
            mChatParams.reset()
            mTRTCVideoStreams.clear()
        }
    }

    private fun sendCancelEvent() {
        cancelListeners.forEach {
            // A call that never connected (status 2) or has status -1 is reported as cancelled,
            // otherwise as exited; for example, a video call that connected has status 0 and
            // triggers exit.
            if (mChatParams.status == 2 || mChatParams.status == -1) {
                it.cancel()
            } else {
                it.exit()
            }
        }
    }

    // 停止本地预览及所有远端画面
    private fun resetPreview() {
        mTRTCCloud?.stopLocalPreview()
        mTRTCCloud?.stopAllRemoteView()
    }

    fun changeAudio() {
        mChatParams.isVideo = false
        mChatParams.status = 1
        // isVideo was just set to false, so this mutes local video, and the switch cannot be
        // undone here.
        mTRTCCloud?.muteLocalVideo(!mChatParams.isVideo)
        // Switching to audio always routes sound back to the earpiece.
        mChatParams.isHandsFree = false
        enableAudioHandFree(false)
        if (mActionListener != null) {
            mActionListener!!.updateStatus(mChatParams)
        }
    }

    fun switchCamera() {
        mChatParams.isFrontCamera = !mChatParams.isFrontCamera
        mTRTCCloud?.switchCamera()
    }

    fun changeVoice() {
        mChatParams.isVoice = !mChatParams.isVoice
        mTRTCCloud?.muteLocalAudio(!mChatParams.isVoice)
        if (mActionListener != null) {
            mActionListener!!.onVoice(mChatParams.isVoice)
        }
    }

    fun changeHandsFree() {
        mChatParams.isHandsFree = !mChatParams.isHandsFree
        enableAudioHandFree(mChatParams.isHandsFree)
        if (mActionListener != null) {
            mActionListener!!.onHandsFree(mChatParams.isHandsFree)
        }
    }

    private fun enableAudioHandFree(bEnable: Boolean) {
        if (bEnable) {
            mTRTCCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
        } else {
            mTRTCCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE)
        }
    }

    val status: Int get() {
        return mChatParams.status
    }

    fun canCancel(): Boolean {
        // Once connected, cancelling is allowed only after 10 seconds: at 10 it returns false, at
        // 11 it returns true.
        return mChatParams.status == -1 || mChatParams.status == 2 || mCurrentSecond > 10
    }

    val roomNumber: Int? get() {
        // Returns -1 before any start has supplied extras.
        return if (mExtras != null) {
            mExtras!!.roomId
        } else -1
    }

    fun isStarted(): Boolean {
        return mChatParams.status != -1
    }

    fun sendAudioMsg() {
        // Sends an empty payload as command 1, with reliable delivery and without ordering, so the
        // peer switches to audio.
        mTRTCCloud?.sendCustomCmdMsg(1, ByteArray(0), true, false)
    }

    interface ActionListener {
        fun updateStatus(params: ChatParams)
        fun onVoice(enable: Boolean)
        fun onHandsFree(handsFree: Boolean)
        fun onTime(second: Int)
    }

    fun registerCancelListener(listener: CancelListener) {
        this.cancelListeners.add(listener)
    }

    fun unRegisterCancelListener(listener: CancelListener) {
        this.cancelListeners.remove(listener)
    }

    interface CancelListener {
        fun cancel()
        fun exit()
    }

    companion object {
        /**
         * There is one shared instance, since the constructor is private; it is created on the
         * first access to INSTANCE.value.
         */
        val INSTANCE: Lazy<ChatManager> = lazy { ChatManager() }
        val TAG = ChatManager::class.java.name
    }
}
