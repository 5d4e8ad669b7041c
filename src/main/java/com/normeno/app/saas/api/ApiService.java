/*
 * Declares the Retrofit HTTP endpoints used for inventory planning, purchasing, user, GSP humiture
 * and data center screens. Every method except downloadFile is a POST, and most take a prebuilt
 * RequestBody; where @Headers fixes a Content-type, that value replaces the body's own media type.
 * Responses come wrapped in BaseResponseBean, with paged lists inside BasePageResp, and are
 * delivered as RxJava Observables, plus one Flowable for streamed downloads. Whether a path starts
 * with a slash changes the URL it resolves to.
 */
package com.normeno.app.saas.api;

import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.app.saas.bean.check.CheckLocationBean;
import com.normeno.app.saas.bean.check.CheckSaveBean;
import com.normeno.app.saas.bean.check.CheckTotalBean;
import com.normeno.app.saas.bean.check.CheckUserBean;
import com.normeno.app.saas.bean.ec.BindEcResultBean;
import com.normeno.app.saas.bean.home.Ad;
import com.normeno.app.saas.bean.home.HomeDataBean;
import com.normeno.app.saas.bean.home.HomeSearchResult;
import com.normeno.app.saas.bean.home.HomeTodaySituationBean;
import com.normeno.app.saas.bean.home.StockOutBean;
import com.normeno.app.saas.bean.home.advice.HomeAdviceBean;
import com.normeno.app.saas.bean.humiture.AreaBean;
import com.normeno.app.saas.bean.humiture.HumitureResponseBean;
import com.normeno.app.saas.bean.pay.PayStatus;
import com.normeno.app.saas.bean.photograph.OcrImagesForSavePurchaseOneStep;
import com.normeno.app.saas.bean.photograph.PurchaseProductVoDto;
import com.normeno.app.saas.bean.search.SearchDrugDetail;
import com.normeno.app.saas.bean.search.SearchGoods;
import com.normeno.app.saas.bean.search.SearchResult;
import com.normeno.app.saas.bean.update.VersionInfo;
import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.bean.warehousing.Goods;
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingList;
import com.normeno.app.saas.bean.warehousing.Supplier;
import com.normeno.lib.data.protocol.BasePageResp;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths without a leading slash are appended to the base URL's path, while slash-led paths start
 * from the host root: with a base path of /api/, queryCheckDrugs goes to
 * /api/inventory/planning/stock/query but validateNormalPlanning goes to
 * /inventory/planning/validateNormal.
 */
public interface ApiService {

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/validateNormal")
    Observable<BaseResponseBean<Integer>> validateNormalPlanning(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/validateSimple")
    Observable<BaseResponseBean<Integer>> validateSimplePlanning(@Body RequestBody body);

    /**
     * Relative path, unlike the two validate calls above, so it keeps any path segment of the base
     * URL.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/stock/query")
    Observable<BaseResponseBean<List<CheckDrugBean>>> queryCheckDrugs(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/user/queryAppQRImage")
    Observable<BaseResponseBean<String>> queryAppQrImage(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/checkYBMBinding")
    Observable<BaseResponseBean<BindEcResultBean>> checkYbmBinding(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/checkYBMBindByOrganSign")
    Observable<BaseResponseBean<Boolean>> checkYbmBindByOrganSign(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/ybmOrganSignBinding")
    Observable<BaseResponseBean<Boolean>> bindYbmByOrganSign(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("product/baseinfo/product/query")
    Observable<BaseResponseBean<BasePageResp<SearchResult>>> queryProducts(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/chain/inventory/listInventories")
    Observable<BaseResponseBean<BasePageResp<SearchResult>>> listInventories(@Body RequestBody body);


    /**
     * Returns a plain list of HomeSearchResult rather than a BasePageResp page like the product
     * searches above it.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/getDrugstoreByHeadquartersOrganSign")
    Observable<BaseResponseBean<List<HomeSearchResult>>> queryDrugstoresByHeadquarters(@Body RequestBody body);


    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/product/baseinfo/product/toUpdate")
    Observable<BaseResponseBean<SearchDrugDetail>> queryProductDetailForUpdate(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/promotion/app/ad/query")
    Observable<BaseResponseBean<Ad>> queryAd(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/mobile/isCheckOrNot")
    Observable<BaseResponseBean<String>> isCheckOrNot(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/mobile/checkUserList")
    Observable<BaseResponseBean<List<CheckUserBean>>> listCheckUsers(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/mobile/checkPassWord")
    Observable<BaseResponseBean<String>> checkPassword(@Body RequestBody body);

    /**
     * Returns one Supplier for a number, whereas listProviders returns a paged list of the same
     * type.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/getProviderByNO")
    Observable<BaseResponseBean<Supplier>> querySupplierByNo(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/v2/product/reBill/productList")
    Observable<BaseResponseBean<BasePageResp<SearchGoods>>> queryReBillProducts(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/purchaseListPlus")
    Observable<BaseResponseBean<BasePageResp<PurchaseWarehousingList>>> queryPurchaseWarehousingList(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/getBillNo")
    Observable<BaseResponseBean<String>> getBillNo(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/detailInfoJson")
    Observable<BaseResponseBean<List<Goods>>> queryBillDetails(@Body RequestBody body);

    /**
     * Unlike the other purchase/bill calls this path has no leading slash, so it resolves under
     * the base URL's path.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("purchase/bill/ocrImagesForSavePurchaseOneStep")
    Observable<BaseResponseBean<OcrImagesForSavePurchaseOneStep>> saveOcrImages(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/v2/product/purchaseBill/productList")
    Observable<BaseResponseBean<PurchaseProductVoDto>> queryPurchaseBillProducts(@Body RequestBody body);


    /**
     * 下载文件
     */
    @GET
    @Headers("Content-type:application/json;charset=UTF-8")
    @Streaming
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);


    /**
     * The only form-urlencoded call and the only one without a body parameter; sign, client and
     * token travel as request headers, and Retrofit leaves out any header whose argument is null.
     */
    @Headers({"Content-type:application/x-www-form-urlencoded;charset=UTF-8"
    })
    @POST("index/getProvinceName")
    Observable<BaseResponseBean<String>> getProvinceName(@Header("sign") String sign, @Header("client") String client, @Header("token") String token);


    /**
     * planningPref is URL-encoded into one path segment, so a value with a slash is sent as %2F
     * rather than as an extra segment; values "list" or "detail" resolve to the same URLs as
     * listPlannings and queryPlanningDetail.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/{planningPref}")
    Observable<BaseResponseBean<CheckListBean>> queryPlanningByPref(@Path("planningPref") String planningPref, @Body RequestBody body);

    @POST
    Observable<BaseResponseBean<String>> postToUrl(@Url String url, @Body MultipartBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/employee/updateEmployeePasswordByEmployeeId")
    Observable<BaseResponseBean<Object>> updateEmployeePassword(@Body RequestBody body);

    /**
     * organSign is sent as a request header, given per call, rather than inside the JSON body.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("pay/merchant/merchantStatusQuery")
    Observable<BaseResponseBean<PayStatus>> queryMerchantStatus(@Body RequestBody body, @Header("organSign") String organSign);

    /**
     * Declared with the raw BaseResponseBean, so the payload has no declared type and callers get
     * it untyped.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/user/faceUrlRegister")
    Observable<BaseResponseBean> registerFaceUrl(@Body RequestBody body);

    /**
     * Same organSign header convention as queryMerchantStatus, but the result is a page of
     * Supplier records.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/providerList")
    Observable<BaseResponseBean<BasePageResp<Supplier>>> listProviders(@Body RequestBody body, @Header("organSign") String organSign);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/user/androidLogin")
    Observable<BaseResponseBean<UserInfoBean>> androidLogin(@Body RequestBody body);

    /**
     * PATH picks the action under /purchase/bill/ and is URL-encoded, so "save" gives
     * /purchase/bill/save while "a/b" gives /purchase/bill/a%2Fb; the response is raw like
     * registerFaceUrl.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/{PATH}")
    Observable<BaseResponseBean> postBillAction(@Body RequestBody body, @Path("PATH") String path);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/permission/getAppPermissionByEmployId")
    Observable<BaseResponseBean<List<PermissionInfoBean>>> getAppPermissions(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/upgrade/queryNewestUpgrade")
    Observable<BaseResponseBean<VersionInfo>> queryNewestVersion(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("gsp/gspHeadquartersTemperature/query")
    Observable<BaseResponseBean<HumitureResponseBean>> queryHumiture(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("gsp/singleShopTemperatureArea/listAreaAll")
    Observable<BaseResponseBean<List<AreaBean>>> listShopAreas(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/chain/area/listAllAreas")
    Observable<BaseResponseBean<List<AreaBean>>> listAllAreas(@Body RequestBody body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("promotion/smart/getHomeDataStat")
    Observable<BaseResponseBean<HomeAdviceBean>> getHomeAdvice(@Body RequestBody body);

    /**
     * The three data center list queries share StockOutBean and declare ArrayList rather than
     * List; stockout is relative while dullSale and goodMarket are slash-led.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("datacenter/appSalesInventory/stockout")
    Observable<BaseResponseBean<ArrayList<StockOutBean>>> queryStockOut(@Body RequestBody query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/datacenter/appSalesInventory/dullSale")
    Observable<BaseResponseBean<ArrayList<StockOutBean>>> queryDullSale(@Body RequestBody query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/datacenter/appSalesInventory/goodMarket")
    Observable<BaseResponseBean<ArrayList<StockOutBean>>> queryGoodMarket(@Body RequestBody query);
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("datacenter/appSalesInventory/home/page")
    Observable<BaseResponseBean<HomeDataBean>> queryHomeData(@Body RequestBody query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("order/app/queryTodaySalesData4AppHomePage")
    Observable<BaseResponseBean<HomeTodaySituationBean>> queryTodaySales(@Body RequestBody query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("gsp/app/queryLackTemperatureRecord")
    Observable<BaseResponseBean<Integer>> queryLackTemperatureCount(@Body RequestBody query);

    /**
     * Pages of plannings come inside BasePageResp, and queryPlanningDetail pages CheckDrugBean
     * rows the same way.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/list")
    Observable<BaseResponseBean<BasePageResp<CheckListBean>>> listPlannings(@Body RequestBody query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/detail")
    Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>> queryPlanningDetail(@Body RequestBody query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/inventoryPlanning/findInventoryPlanningSum")
    Observable<BaseResponseBean<CheckTotalBean>> queryPlanningSummary(@Body RequestBody query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/inventoryPlanning/markPlanningInProgres")
    Observable<BaseResponseBean<Boolean>> markPlanningInProgress(@Body RequestBody query);


    /**
     * Commit answers with CheckDrugBean rows while savePlanning answers with one CheckSaveBean, so
     * callers handle the two results differently.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/commit")
    Observable<BaseResponseBean<List<CheckDrugBean>>> commitPlanning(@Body RequestBody commitBody);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/save")
    Observable<BaseResponseBean<CheckSaveBean>> savePlanning(@Body RequestBody saveBody);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/findDetailByProduct")
    Observable<BaseResponseBean<List<CheckDrugBean>>> queryDetailByProduct(@Body RequestBody detailBody);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/chain/position/listPositionsExceptToCheck")
    Observable<BaseResponseBean<List<CheckLocationBean>>> listPositionsToCheck(@Body RequestBody positionsBody);


    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/stock/queryByPosition")
    Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>> queryStockByPosition(@Body RequestBody stockBody);

    /**
     * Both create calls answer with CheckLocationBean lists, the same type listPositionsToCheck
     * returns.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/createSimple")
    Observable<BaseResponseBean<List<CheckLocationBean>>> createSimplePlanning(@Body RequestBody createBody);
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/createNormal")
    Observable<BaseResponseBean<List<CheckLocationBean>>> createNormalPlanning(@Body RequestBody createBody);
}
