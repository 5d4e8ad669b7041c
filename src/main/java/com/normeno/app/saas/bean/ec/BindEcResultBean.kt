package com.normeno.app.saas.bean.ec

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The marketplace account found by the binding check; the presenter adds the account name and
 * password that were checked.
 */
@Parcelize
class BindEcResultBean(
    var ybmName: String? = null,
    var ybmPwd: String? = null,
    val realName: String? = null,
    val address: String? = null,
    val orderPushTime: String? = null
) : Parcelable
