package com.normeno.app.saas.widget.trtc

/**
 * The video stream of a remote user in the room.
 */
class TRTCVideoStream(val userId: String)
