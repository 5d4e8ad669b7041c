/*
 * Turns photographed delivery notes into draft receipts in three network steps: upload each
 * picture, ask the server to read the uploaded urls, then match the read lines to products. None
 * of the steps applies schedulers. Uploads run one at a time and fill in each FileImage's url. The
 * matched products are then regrouped by supplier into PurchaseWarehousingDetails holding Goods
 * lines.
 */
package com.normeno.app.saas.model.photograph

import com.normeno.app.saas.api.ApiConfig
import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.photograph.OcrImagesForSavePurchaseOneStep
import com.normeno.app.saas.bean.photograph.PurchaseProductVoDto
import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.contract.photograph.PhotographContract
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import com.normeno.lib.rx.ResponseUnwrap
import io.reactivex.Observable
import java.io.File

class PhotographModel : BaseModel(), PhotographContract.IPhotographModel {

    /**
     * One upload after the other, each as a multipart "file" with the token; the reply is the
     * picture's url.
     */
    override fun upImages(list: ArrayList<FileImage>): Observable<out List<FileImage>> {
        // The token is read once, when the Observable is built, and not again at subscription.
        val token = AppPreferences.getInstance().userInfo.token
        // Iterates over a copy of the list, so later changes to the caller's list do not change
        // which images upload. The FileImage objects themselves are shared and get their url set.
        return Observable.fromIterable(ArrayList(list))
            .concatMap { image ->
                val body = RequestParams.builder()
                    .addFile(File(image.file))
                    .addParam("token", token)
                    .build()
                // concatMap waits for each upload before starting the next, so the result keeps
                // the input order. A single failed upload ends the stream with that error and
                // emits no list.
                RetrofitClient.create(ApiService::class.java)
                    .postToUrl(ApiConfig.RetrofitProvider.getUploadUrl(), body)
                    .compose(ResponseUnwrap<String>())
                    .map { url ->
                        image.url = url
                        image
                    }
            }
            .toList()
            .map { ArrayList(it) }
            .toObservable()
    }

    override fun ocrImages(urls: ArrayList<String>, organSign: String): Observable<BaseResponseBean<OcrImagesForSavePurchaseOneStep>> {
        val body = RequestParams.builder()
            .param("organSign", organSign)
            .param("imageUrls", urls)
            .buildJsonBody()
        // Returned without ResponseUnwrap, unlike the other two steps.
        return RetrofitClient.create(ApiService::class.java).saveOcrImages(body)
    }

    /**
     * Lines of the same supplier (by number, in the order read) make one receipt.
     */
    override fun ocrDataToMedicine(step: OcrImagesForSavePurchaseOneStep, organSign: String): Observable<ArrayList<PurchaseWarehousingDetails>> {
        val body = RequestParams.builder()
            .param("organSign", organSign)
            .param("list", ArrayList(step))
            .buildJsonBody()
        // ResponseUnwrap yields the product data. An empty result becomes a new
        // PurchaseProductVoDto, so the map below still runs once.
        return RetrofitClient.create(ApiService::class.java).queryPurchaseBillProducts(body)
            .compose(ResponseUnwrap<PurchaseProductVoDto>())
            .defaultIfEmpty(PurchaseProductVoDto())
            .map { products ->
                val receipts = LinkedHashMap<String, PurchaseWarehousingDetails>()
                products.forEach { item ->
                    val receipt = receipts.getOrPut(item.supplierNo ?: "") {
                        PurchaseWarehousingDetails(
                            supplierNo = item.supplierNo,
                            supplierName = item.supplierName,
                            details = ArrayList()
                        )
                    }
                    // productOrderAmount starts equal to productAmount, and the line total is
                    // amount times tax price; for example, 3 at 2.5 gives 7.5.
                    receipt.details?.add(
                        Goods(
                            barCode = item.barCode,
                            pharmacyPref = item.pharmacyPref,
                            productName = item.productName,
                            specifications = item.specifications,
                            manufacturer = item.manufacturer,
                            approvalNumber = item.approvalNumber,
                            businessScopeName = item.businessScopeName,
                            specialType = item.specialType,
                            productBatchNo = item.productBatchNo,
                            productDate = item.productDate,
                            productExpiryDate = item.productExpiryDate,
                            productAmount = item.productAmount,
                            productOrderAmount = item.productAmount,
                            productTaxPrice = item.productTaxPrice,
                            productTaxPriceSum = item.productAmount * item.productTaxPrice
                        )
                    )
                }
                // These receipts carry only supplier and goods. id, billNo and the other header
                // fields stay null, and taxAmountSum stays 0.
                ArrayList(receipts.values)
            }
    }
}
