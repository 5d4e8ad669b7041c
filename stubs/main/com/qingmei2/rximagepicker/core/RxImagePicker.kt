// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker), which no registry serves. The library's own picker
// screens are not rebuilt: openGallery starts the system gallery (ACTION_PICK on MediaStore images) from a headless
// fragment added to the Activity, and emits the picked image when its result comes back.
package com.qingmei2.rximagepicker.core

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import com.qingmei2.rximagepicker.entity.Result
import com.qingmei2.rximagepicker.ui.BasicImagePicker
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxImagePicker {
    /** Java callers: RxImagePicker.INSTANCE.create(). */
    fun create(): BasicImagePicker = GalleryPicker
}

private object GalleryPicker : BasicImagePicker {
    private const val TAG = "RxImagePicker"

    override fun openGallery(context: Context): Observable<Result> = Observable.defer {
        val manager = (context as Activity).fragmentManager
        val fragment = manager.findFragmentByTag(TAG) as PickerFragment?
            ?: PickerFragment().also { manager.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        fragment.pick()
    }
}

/** Headless fragment that starts the gallery and receives its result. */
class PickerFragment : Fragment() {
    private var pending: PublishSubject<Result>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    internal fun pick(): Observable<Result> {
        val subject = PublishSubject.create<Result>()
        pending = subject
        startActivityForResult(Intent(Intent.ACTION_PICK)
            .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_CODE)
        return subject
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val subject = pending ?: return
        pending = null
        val uri = data?.data
        if (resultCode == Activity.RESULT_OK && uri != null) subject.onNext(Result(uri))
        subject.onComplete()
    }

    private companion object {
        const val REQUEST_CODE = 4243
    }
}
