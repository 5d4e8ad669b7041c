package com.normeno.app.saas.widget.trtc

import android.os.Handler
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.normeno.app.saas.ui.activity.trtc.TRTCExtras

/**
 * 腾讯SDK 管理对象
 *
 */
class ChatManager private constructor() {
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


    /**
     * Does nothing when no cloud instance exists, so repeated calls are harmless. Listeners are
     * notified first because mChatParams.reset() below clears the status they branch on.
     */
    fun reset() {
        if (mTRTCCloud != null) {
            sendCancelEvent()
            mTRTCCloud?.exitRoom()
            resetPreview()
            // The listener is detached before the shared instance is destroyed, so no SDK
            // callbacks arrive after teardown.
            mTRTCCloud?.setListener(null)
            TRTCCloud.destroySharedInstance()
            mTRTCCloud = null
            mChatParams.reset()
            mTRTCVideoStreams.clear()
        }
    }

    private fun sendCancelEvent() {
        cancelListeners.forEach {
            // Status 2 or -1 gets cancel(); every other status gets exit().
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

    /**
     * Switching to audio mutes local video and forces the earpiece route, clearing hands-free.
     */
    fun changeAudio() {
        mChatParams.isVideo = false
        mChatParams.status = 1
        mTRTCCloud?.muteLocalVideo(!mChatParams.isVideo)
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

    fun getStatus(): Int {
        return mChatParams.status
    }

    fun canCancel(): Boolean {
        // Always true once the call has run more than 10 seconds, whatever the status.
        return mChatParams.status == -1 || mChatParams.status == 2 || mCurrentSecond > 10
    }

    fun getRoomNumber(): Int? {
        return if (mExtras != null) {
            // Returns -1 when no extras are set.
            mExtras!!.roomId
        } else -1
    }

    fun isStarted(): Boolean {
        return mChatParams.status != -1
    }

    fun sendAudioMsg() {
        // Custom command 1 with an empty payload, sent reliably but unordered.
        mTRTCCloud?.sendCustomCmdMsg(1, ByteArray(0), true, false)
    }

    interface ActionListener {
        fun updateStatus(params: ChatParams)
        fun onVoice(enable: Boolean)
        fun onHandsFree(handsFree: Boolean)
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
         * Created on first access. Kotlin's lazy synchronizes that first creation by default.
         */
        val INSTANCE: Lazy<ChatManager> = lazy { ChatManager() }
        val TAG = ChatManager::class.java.name
    }
}
