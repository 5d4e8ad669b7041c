// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker), which no registry serves: the picker that
// RxImagePicker.create() returns.
package com.qingmei2.rximagepicker.ui

import android.content.Context
import com.qingmei2.rximagepicker.entity.Result
import io.reactivex.Observable

interface BasicImagePicker {
    /** Emits the image picked from the gallery, or completes empty when the user backs out. */
    fun openGallery(context: Context): Observable<Result>
}
