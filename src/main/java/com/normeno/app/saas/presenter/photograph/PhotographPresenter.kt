/*
 * Drives a photo-to-drug flow: uploading images to get their links, sending those links for
 * recognition, and turning the recognition result into drug data. Each method subscribes to an
 * Observable from the model built by ApiFactory. It forwards the success value or the error to the
 * matching view callback. The Disposable is registered with mRxManager so the base presenter can
 * dispose of it. ocrImages reads the url field of FileImage items, and ocrDataToMedicine takes the
 * OcrImagesForSavePurchaseOneStep type that ocrImages delivers.
 */
package com.normeno.app.saas.presenter.photograph

import com.app.rxext.register
import com.normeno.app.saas.bean.photograph.OcrImagesForSavePurchaseOneStep
import com.normeno.app.saas.model.photograph.ApiFactory
import com.normeno.app.saas.model.photograph.FileImage
import com.normeno.app.saas.contract.photograph.PhotographContract
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.rx.ResponseUnwrap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PhotographPresenter : BasePresenter<PhotographContract.IPhotographModel, PhotographContract.IPhotographView>() {


    /**
     * upDateImages, below, switches to the main thread before calling the view, and it casts the
     * emitted list to ArrayList<FileImage>.
     */
    override fun getModel(): PhotographContract.IPhotographModel =
        ApiFactory.instance.createPhotographModel()

    /***************************
     * 上传获取图片链接
     * @param imageList 图片数据集合
     ***************************/
    fun upDateImages(imageList: ArrayList<FileImage>): Disposable = mIModel.upImages(imageList)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ urlList ->
            mView.upImagesSuccess(urlList as ArrayList<FileImage>)
        }, { e ->
            mView.upImagesFaile(e)
        }).register(mRxManager)

    /***************************
     * 图片识别药品信息
     * @param imageList 图片数据集合
     ***************************/
    fun ocrImages(imageList: ArrayList<FileImage>): Disposable? {
        // Images whose url is null are skipped, so the list sent can be shorter than imageList, or
        // empty.
        val urlList = ArrayList<String>()
        imageList.forEach { item ->
            item.url?.let { url -> urlList.add(url) }
        }
        // Read from the stored user info on every call, so it follows the current user.
        val organSign = AppPreferences.getInstance().getUserInfo().getOrganSign()
        // observeOn(Schedulers.io()) means the view callbacks here run on an IO thread, not the
        // main thread as in upDateImages.
        return mIModel.ocrImages(urlList, organSign)
            .observeOn(Schedulers.io())
            .compose(ResponseUnwrap())
            .subscribe({ step ->
                mView.ocrImagesSuccess(step)
            }, { e ->
                mView.ocrImagesFaile(e)
            }).register(mRxManager)
    }

    /***************************
     * 识别的图片信息转换成药品数据
     * @param imageList 上传上来的图片数据
     ***************************/
    fun ocrDataToMedicine(imageList: OcrImagesForSavePurchaseOneStep): Disposable? {
        val organSign = AppPreferences.getInstance().getUserInfo().getOrganSign()
        // No observeOn is applied, so callbacks run on the model's emitting thread; failures reuse
        // ocrImagesFaile.
        return mIModel.ocrDataToMedicine(imageList, organSign)
            .subscribe({ it ->
                mView.ocrDataToMedicineSuccess(it)

            }, { ex ->
                mView.ocrImagesFaile(ex)

            }).register(mRxManager)
    }

}
