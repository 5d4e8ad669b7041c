package com.normeno.app.saas.ui.activity.trtc

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The room a video consultation enters: who the local user is, the TRTC application, the room
 * number and the user's signature for it.
 */
@Parcelize
class TRTCExtras(
    var userId: String? = null,
    var sdkAppId: Int = 0,
    var roomId: Int = 0,
    var userSig: String? = null
) : Parcelable
