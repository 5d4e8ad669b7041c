package com.normeno.app.saas.widget.trtc

/**
 * The state of the video consultation: [status] -1 no call, 0 video call, 1 voice call, 2 waiting
 * for the other side; and the local switches (camera on, microphone on, speaker, front camera).
 */
class ChatParams {
    var status = -1
    var isVideo = true
    var isVoice = true
    var isHandsFree = true
    var isFrontCamera = true

    fun reset() {
        status = -1
        isVideo = true
        isVoice = true
        isHandsFree = true
        isFrontCamera = true
    }
}
