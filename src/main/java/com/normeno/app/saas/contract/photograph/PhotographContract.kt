package com.normeno.app.saas.contract.photograph

import com.normeno.app.saas.bean.photograph.OcrImagesForSavePurchaseOneStep
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.model.photograph.FileImage
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * Photographed delivery notes to receipts: upload the pictures, have the server read them, then
 * match what it read to products and suppliers.
 */
interface PhotographContract {

    interface IPhotographModel {
        /** Uploads every picture; each FileImage comes back with its url. */
        fun upImages(list: ArrayList<FileImage>): Observable<out List<FileImage>>

        fun ocrImages(urls: ArrayList<String>, organSign: String): Observable<BaseResponseBean<OcrImagesForSavePurchaseOneStep>>

        /** The read goods lines matched to products, one receipt per supplier. */
        fun ocrDataToMedicine(step: OcrImagesForSavePurchaseOneStep, organSign: String): Observable<ArrayList<PurchaseWarehousingDetails>>
    }

    interface IPhotographView : IBaseView {
        fun upImagesSuccess(list: ArrayList<FileImage>)

        fun upImagesFaile(trrowable: Throwable)

        fun ocrImagesSuccess(model: OcrImagesForSavePurchaseOneStep)

        fun ocrImagesFaile(trrowable: Throwable)

        fun ocrDataToMedicineSuccess(listModel: ArrayList<PurchaseWarehousingDetails>)
    }
}
