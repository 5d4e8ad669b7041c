/*
 * Fetches the ad for the current user's organSign, keeps it in mAd, and caches the image of the
 * last fragment in its list as saas_ad/ad.jpg under the app cache directory. requestAd runs the
 * query. On a non-null reply, savePicture downloads the image through Glide on an io thread and
 * copies it into saveFile with copy. It then writes that file's absolute path into mAd and saves
 * mAd to AppPreferences. savePicture depends on requestAd having set mAd before it runs.
 */
package com.normeno.app.saas.utils

import android.annotation.SuppressLint
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.normeno.app.saas.MyApplication
import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.home.Ad
import com.normeno.app.saas.bean.home.AdFragment
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.request.callback.ApiObserver
import com.normeno.lib.log.Logger
import com.normeno.lib.rx.RxSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object AdManager {
    /**
     * Holds the last non-null ad from the server; savePicture later adds the local image path to
     * it.
     */
    var mAd: Ad? = null

    fun requestAd() {
        val builder = RequestParams.builder()
        builder.param("organSign", AppPreferences.getInstance().userInfo.organSign)
        RetrofitClient.create(ApiService::class.java).queryAd(
            builder.buildJsonBody()
        )
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ApiObserver<Ad>() {
                override fun onSuccess(data: Ad?) {
                    Logger.d("adtag111","22222")
                    // A null reply leaves both mAd and the saved ad unchanged.
                    if (data != null) {
                        mAd = data
                        Logger.d("adtag111",Gson().toJson(mAd))
                        // Only the last fragment's image is cached: with three fragments, index 2
                        // is used.
                        if (data.fragmentList != null && data.fragmentList!!.size != 0) {
                            val fragment: AdFragment? =
                                data.fragmentList!![data.fragmentList!!.size - 1]
                            if (fragment != null) {
                                val url = fragment.materialUrl
                                if (url != null) {
                                   try {
                                       savePicture(url)
                                   }catch (e:Exception){

                                   }
                                }
                            }
                        } else {
                            // A missing or empty list saves a blank Ad, replacing any earlier
                            // saved one, while mAd still holds this reply.
                            AppPreferences.getInstance().saveAd(Ad())
                        }
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun savePicture(url: String) {
        Logger.d("adtag111","picture_url"+url)
        // Emits the file only when Glide returns one; if loading fails, the stream just completes,
        // so nothing is copied or saved.
        Observable.create<File> {
            var file: File?=null
            try {
                // get() blocks until the download finishes, which is why this source subscribes on
                // the io scheduler.
                file =  Glide.with(MyApplication.getAppContext())
                    .load(url)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get()
            } catch (e: Exception) {

            }
            if(file!=null){
                it.onNext(file)

            }
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            //保存到本地
            .subscribe { file ->
                val cachePath = MyApplication.getAppContext().cacheDir.absolutePath

                val mediaStorageDir = File(cachePath, "saas_ad")
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs()
                }
                // Every ad is written under the same name, so each new image overwrites the
                // previous one.
                saveFile = File(mediaStorageDir, "ad.jpg")
                copy(file, saveFile)
                // copy handles its own exceptions, so this line runs after any copy attempt.
                mAd!!.path = saveFile?.absolutePath
                Logger.d("adtag",Gson().toJson(mAd))
                AppPreferences.getInstance().saveAd(mAd!!)
            }

    }

    /**
     * Target of the most recent copy; each savePicture run reassigns it.
     */
    var saveFile: File? = null

    /**
     * Streams source into target in 1024-byte chunks until read returns -1. Exceptions, including
     * the one a null source raises, are printed rather than thrown, and the finally block closes
     * whichever streams were opened.
     */
    fun copy(source: File?, target: File?) {

        var inputStream: FileInputStream? = null

        var outputStream: FileOutputStream? = null

        try {
            inputStream = FileInputStream(source)

            outputStream = FileOutputStream(target)

            var bytes = ByteArray(1024)

            var length = inputStream.read(bytes)

            while (length > 0) {

                outputStream.write(bytes, 0, length)

                length = inputStream.read(bytes)

            }

        } catch (e: Exception) {

            e.printStackTrace()

        } finally {

            try {

                inputStream?.close()

                outputStream?.close()

            } catch (e1: IOException) {

                e1.printStackTrace()

            }

        }

    }
}
