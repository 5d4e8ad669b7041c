package com.normeno.app.saas.bean.photograph

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

// Only a presence marker is parcelled; the list's items are not written.
@Parcelize
class PurchaseProductVoDto : ArrayList<PurchaseProductVoDtoItem>(), Parcelable
