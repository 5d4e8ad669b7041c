/*
 * Fetches the home screen's data sets through Retrofit and RxJava and publishes each result into
 * its own LiveData for a fragment to observe. Each request method builds its own service client,
 * applies RxSchedulers.ioMain and subscribes with an ApiObserver whose onSuccess ignores null
 * payloads. The stock-out, unsalable and best-selling requests all write into mStockOutList, so
 * whichever answers last decides its content. loadHomeData also maps server error codes 9026 and
 * 9027 onto isWait, isBigDataError and errorMessage. The 9027 alert can be held back by a date
 * stored per account in AppPreferences.
 */
package com.normeno.app.saas.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.normeno.app.saas.api.ApiConfig
import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.home.HomeBestSellingBean
import com.normeno.app.saas.bean.home.HomeDataBean
import com.normeno.app.saas.bean.home.HomeTodaySituationBean
import com.normeno.app.saas.bean.home.StockOutBean
import com.normeno.app.saas.bean.home.advice.HomeAdviceBean
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.request.callback.ApiObserver
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.data.net.converter.ResponseConverterFactory
import com.normeno.lib.log.DateComparer
import com.normeno.lib.log.DateUtils
import com.normeno.lib.rx.BaseException
import com.normeno.lib.rx.RxSchedulers
import okhttp3.RequestBody
import java.util.Date

class HomeFragmentViewModel(val context: Application) : AndroidViewModel(context) {

    /**
     * Set only by loadHomeData, and only when the response carries a non-null bean.
     */
    val homeDataBean = MutableLiveData<HomeDataBean>()
    val todaySituation = MutableLiveData<HomeTodaySituationBean>()
    val mStockOutList = MutableLiveData<ArrayList<StockOutBean>>()
    val mHomeAdviceBean = MutableLiveData<HomeAdviceBean>()
    val mHomeBestSellingBean = MutableLiveData<HomeBestSellingBean>()
    val hasBindEc = MutableLiveData<Boolean?>()
    /**
     * True after a 9026 error and false after a successful home-data load. Nothing else in this
     * class writes it.
     */
    val isWait = MutableLiveData<Boolean?>()
    /**
     * True when a 9027 alert should show. A successful home-data load resets it to false.
     */
    val isBigDataError = MutableLiveData<Boolean>()
    /**
     * The server's 9027 message; "" after a successful load.
     */
    @get:JvmName("errorMessageData")
    val errorMessage = MutableLiveData<String>()
    val showWaitDialog = MutableLiveData<Boolean>()

    /**
     * The JvmName on the errorMessage getter frees the JVM name getErrorMessage, so this function
     * can declare it without a signature clash.
     */
    fun getErrorMessage(): MutableLiveData<String> = errorMessage

    /**
     * 加载首页数据
     */
    fun loadHomeData(body: RequestBody, show9027: Boolean) {
        // A fresh service client is built on every call. Nothing is cached between loads.
        val client = RetrofitClient.buildService(
            ApiService::class.java,
            ApiConfig.getInstance().getBaseUrl(),
            ResponseConverterFactory.create()
        )
        client.queryHomeData(body)
            .compose(RxSchedulers.ioMain()).subscribe(object : ApiObserver<HomeDataBean>() {
                // A null bean leaves every flag and value unchanged, including a previously set
                // isWait or isBigDataError.
                override fun onSuccess(bean: HomeDataBean?) {
                    if (null != bean) {
                        isWait.value = false
                        isBigDataError.value = false
                        errorMessage.value = ""
                        homeDataBean.value = bean
                    }
                }
                override fun onError(throwable: Throwable) {
                    // The base observer's handling runs for every error before the code checks
                    // below.
                    super.onError(throwable)
                    if (throwable is BaseException) {
                        // Only a BaseException with code 9026 or 9027 changes state here. Any
                        // other error leaves all LiveData untouched.
                        when (throwable.code) {
                            9026 -> {
                                isWait.value = true
                            }
                            9027 -> {
                                println("$show9027-----")
                                // When the caller passes show9027 as false, the 9027 error is
                                // dropped without touching any LiveData.
                                if (!show9027) return
                                var showDialog = true
                                val userInfo = AppPreferences.getInstance().userInfo
                                // The key is built per account, e.g. organSign "A01" and loginName
                                // "u1" give "A01u1-9027".
                                val account =
                                    userInfo.organSign + userInfo.loginName + "-9027"
                                val value = AppPreferences.getInstance().getString(account)
                                // An empty stored value, as when nothing was saved under the key,
                                // keeps showDialog true.
                                if (value.isNotEmpty()) {
                                    val date = DateUtils.parseDate(value, "yyyy-MM-dd")
                                    // The alert is suppressed when DateComparer.compareDay of the
                                    // current date against the stored yyyy-MM-dd date returns zero
                                    // or less.
                                    if (DateComparer.compareDay(Date(), date) <= 0)
                                        showDialog = false
                                }
                                if (showDialog) {
                                    // The message is set before the flag, so an observer reacting
                                    // to isBigDataError can already read the new errorMessage.
                                    errorMessage.value = throwable.message
                                    isBigDataError.value = true
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * 加载医嘱数据
     */
    fun requestAdviceData() {
        // Advice and today's figures go through create with an empty JSON body. The other
        // requests build a client for the configured base URL.
        val client = RetrofitClient.create(
            ApiService::class.java
        )
        // The request carries an empty JSON body built by RequestParams.
        client.getHomeAdvice(RequestParams.builder().buildJsonBody())
            .compose(RxSchedulers.ioMain()).subscribe(object : ApiObserver<HomeAdviceBean>() {
                override fun onSuccess(bean: HomeAdviceBean?) {
                    if (null != bean) {
                        mHomeAdviceBean.value = bean
                    }
                }
            })
    }

    /**
     * 加载缺货数据
     */
    fun requestStockOutData(body: RequestBody) {
        val client = RetrofitClient.buildService(
            ApiService::class.java,
            ApiConfig.getInstance().getBaseUrl(),
            ResponseConverterFactory.create()
        )
        // Results share mStockOutList with the unsalable and best-selling requests, so the last
        // response to arrive overwrites the others.
        client.queryStockOut(body)
            .compose(RxSchedulers.ioMain()).subscribe(object : ApiObserver<ArrayList<StockOutBean>>() {
                override fun onSuccess(bean: ArrayList<StockOutBean>?) {
                    if (null != bean) {
                        mStockOutList.value = bean
                    }
                }
            })
    }

    /**
     * 加载滞销数据
     */
    fun requestUnSalableData(body: RequestBody) {
        val client = RetrofitClient.buildService(
            ApiService::class.java,
            ApiConfig.getInstance().getBaseUrl(),
            ResponseConverterFactory.create()
        )
        client.queryDullSale(body)
            .compose(RxSchedulers.ioMain()).subscribe(object : ApiObserver<ArrayList<StockOutBean>>() {
                override fun onSuccess(bean: ArrayList<StockOutBean>?) {
                    if (null != bean) {
                        // This writes the same mStockOutList as the stock-out request.
                        mStockOutList.value = bean
                    }
                }
            })
    }

    /**
     * 加载走销数据
     */
    fun requestBestSellingData(organSign:String) {
        // startDate and endDate come from whatever mHomeBestSellingBean currently holds, and they
        // are null when it holds no value.
        val body = RequestParams.builder().param("organSign",organSign)
            .param("startDate", mHomeBestSellingBean.value?.startDate).param("endDate", mHomeBestSellingBean.value?.endDate).buildJsonBody()
        val client = RetrofitClient.buildService(
            ApiService::class.java,
            ApiConfig.getInstance().getBaseUrl(),
            ResponseConverterFactory.create()
        )
        client.queryGoodMarket(body)
            .compose(RxSchedulers.ioMain()).subscribe(object : ApiObserver<ArrayList<StockOutBean>>() {
                override fun onSuccess(bean: ArrayList<StockOutBean>?) {
                    if (null != bean) {
                        // Best-selling results land in mStockOutList, not in mHomeBestSellingBean.
                        mStockOutList.value = bean
                    }
                }
            })
    }

    /**
     * 加载今日概况数据
     */
    fun loadTodaySituationData() {
        val client = RetrofitClient.create(
            ApiService::class.java
        )
        // Like the advice request, this uses RetrofitClient.create with an empty JSON body.
        client.queryTodaySales(RequestParams.builder().buildJsonBody())
            .compose(RxSchedulers.ioMain()).subscribe(object : ApiObserver<HomeTodaySituationBean>() {
                override fun onSuccess(bean: HomeTodaySituationBean?) {
                    if (null != bean) {
                        todaySituation.value = bean
                    }
                }
            })
    }


}
