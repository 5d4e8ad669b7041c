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

import io.reactivex.g;
import io.reactivex.q;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.x;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit interface. Paths without a leading slash resolve under the base URL's path, while paths
 * starting with "/" resolve from the host root. Both forms appear here, so they reach different
 * URLs whenever the base URL has a path.
 */
public interface ApiService {

    /**
     * Each body object is sent as given. The header labels it as UTF-8 JSON.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/validateNormal")
    q<BaseResponseBean<Integer>> validateNormalPlanning(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/validateSimple")
    q<BaseResponseBean<Integer>> validateSimplePlanning(@Body ab body);

    /**
     * Relative path, unlike the "/inventory/planning/..." validate calls above.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/stock/query")
    q<BaseResponseBean<List<CheckDrugBean>>> queryCheckDrugs(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/user/queryAppQRImage")
    q<BaseResponseBean<String>> queryAppQrImage(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/checkYBMBinding")
    q<BaseResponseBean<BindEcResultBean>> checkYbmBinding(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/checkYBMBindByOrganSign")
    q<BaseResponseBean<Boolean>> checkYbmBindByOrganSign(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/ybmOrganSignBinding")
    q<BaseResponseBean<Boolean>> bindYbmByOrganSign(@Body ab body);

    /**
     * Same SearchResult page type as listInventories, but served from a different path.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("product/baseinfo/product/query")
    q<BaseResponseBean<BasePageResp<SearchResult>>> queryProducts(@Body ab body);

    /**
     * This root-absolute path contrasts with the relative "inventory/chain/area/listAllAreas" used
     * by listAllAreas.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/chain/inventory/listInventories")
    q<BaseResponseBean<BasePageResp<SearchResult>>> listInventories(@Body ab body);


    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/drugstore/getDrugstoreByHeadquartersOrganSign")
    q<BaseResponseBean<List<HomeSearchResult>>> queryDrugstoresByHeadquarters(@Body ab body);


    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/product/baseinfo/product/toUpdate")
    q<BaseResponseBean<SearchDrugDetail>> queryProductDetailForUpdate(@Body ab body);

    /**
     * The Ad returned here is separate from the ad path that MyApplication.shouldShowAd reads from
     * AppPreferences.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/promotion/app/ad/query")
    q<BaseResponseBean<Ad>> queryAd(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/mobile/isCheckOrNot")
    q<BaseResponseBean<String>> isCheckOrNot(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/mobile/checkUserList")
    q<BaseResponseBean<List<CheckUserBean>>> listCheckUsers(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/mobile/checkPassWord")
    q<BaseResponseBean<String>> checkPassword(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/getProviderByNO")
    q<BaseResponseBean<Supplier>> querySupplierByNo(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/v2/product/reBill/productList")
    q<BaseResponseBean<BasePageResp<SearchGoods>>> queryReBillProducts(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/purchaseListPlus")
    q<BaseResponseBean<BasePageResp<PurchaseWarehousingList>>> queryPurchaseWarehousingList(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/getBillNo")
    q<BaseResponseBean<String>> getBillNo(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/detailInfoJson")
    q<BaseResponseBean<List<Goods>>> queryBillDetails(@Body ab body);

    /**
     * Relative path, while the other purchase bill calls start with "/".
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("purchase/bill/ocrImagesForSavePurchaseOneStep")
    q<BaseResponseBean<OcrImagesForSavePurchaseOneStep>> saveOcrImages(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/v2/product/purchaseBill/productList")
    q<BaseResponseBean<PurchaseProductVoDto>> queryPurchaseBillProducts(@Body ab body);


    /**
     * 下载文件
     */
    @GET
    @Headers("Content-type:application/json;charset=UTF-8")
    @Streaming
    g<ad> downloadFile(@Url String fileUrl);


    /**
     * Declared as form-urlencoded but sends no body. sign, client and token travel as request
     * headers, and Retrofit leaves out any header whose value is null.
     */
    @Headers({"Content-type:application/x-www-form-urlencoded;charset=UTF-8"
    })
    @POST("index/getProvinceName")
    q<BaseResponseBean<String>> getProvinceName(@Header("sign") String sign, @Header("client") String client, @Header("token") String token);


    /**
     * planningPref is URL-encoded into a single segment, so a "/" in it becomes %2F instead of
     * adding path levels.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/{planningPref}")
    q<BaseResponseBean<CheckListBean>> queryPlanningByPref(@Path("planningPref") String planningPref, @Body ab body);

    /**
     * The caller's full URL replaces the base URL. No Content-type header is declared here, unlike
     * most calls in this interface.
     */
    @POST
    q<BaseResponseBean<String>> postToUrl(@Url String url, @Body x body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/employee/updateEmployeePasswordByEmployeeId")
    q<BaseResponseBean<Object>> updateEmployeePassword(@Body ab body);

    /**
     * organSign goes as a header in addition to the JSON body. A null value drops the header.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("pay/merchant/merchantStatusQuery")
    q<BaseResponseBean<PayStatus>> queryMerchantStatus(@Body ab body, @Header("organSign") String organSign);

    /**
     * Raw BaseResponseBean, so callers receive no typed payload.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/user/faceUrlRegister")
    q<BaseResponseBean> registerFaceUrl(@Body ab body);

    /**
     * The provider list also takes organSign as a header, like queryMerchantStatus.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/providerList")
    q<BaseResponseBean<BasePageResp<Supplier>>> listProviders(@Body ab body, @Header("organSign") String organSign);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/user/androidLogin")
    q<BaseResponseBean<UserInfoBean>> androidLogin(@Body ab body);

    /**
     * PATH selects the bill action under "/purchase/bill/". It is encoded as one segment in the
     * same way as planningPref.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/purchase/bill/{PATH}")
    q<BaseResponseBean> postBillAction(@Body ab body, @Path("PATH") String path);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/permission/getAppPermissionByEmployId")
    q<BaseResponseBean<List<PermissionInfoBean>>> getAppPermissions(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("user/upgrade/queryNewestUpgrade")
    q<BaseResponseBean<VersionInfo>> queryNewestVersion(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("gsp/gspHeadquartersTemperature/query")
    q<BaseResponseBean<HumitureResponseBean>> queryHumiture(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("gsp/singleShopTemperatureArea/listAreaAll")
    q<BaseResponseBean<List<AreaBean>>> listShopAreas(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/chain/area/listAllAreas")
    q<BaseResponseBean<List<AreaBean>>> listAllAreas(@Body ab body);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("promotion/smart/getHomeDataStat")
    q<BaseResponseBean<HomeAdviceBean>> getHomeAdvice(@Body ab body);

    /**
     * Stock-out, dull-sale and good-market all return lists of StockOutBean. The first path is
     * relative and the other two are root-absolute.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("datacenter/appSalesInventory/stockout")
    q<BaseResponseBean<ArrayList<StockOutBean>>> queryStockOut(@Body ab query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/datacenter/appSalesInventory/dullSale")
    q<BaseResponseBean<ArrayList<StockOutBean>>> queryDullSale(@Body ab query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/datacenter/appSalesInventory/goodMarket")
    q<BaseResponseBean<ArrayList<StockOutBean>>> queryGoodMarket(@Body ab query);
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("datacenter/appSalesInventory/home/page")
    q<BaseResponseBean<HomeDataBean>> queryHomeData(@Body ab query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("order/app/queryTodaySalesData4AppHomePage")
    q<BaseResponseBean<HomeTodaySituationBean>> queryTodaySales(@Body ab query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("gsp/app/queryLackTemperatureRecord")
    q<BaseResponseBean<Integer>> queryLackTemperatureCount(@Body ab query);

    /**
     * The planning list and detail calls return paged results, while commit, save and
     * findDetailByProduct return plain lists.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/list")
    q<BaseResponseBean<BasePageResp<CheckListBean>>> listPlannings(@Body ab query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/detail")
    q<BaseResponseBean<BasePageResp<CheckDrugBean>>> queryPlanningDetail(@Body ab query);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/inventoryPlanning/findInventoryPlanningSum")
    q<BaseResponseBean<CheckTotalBean>> queryPlanningSummary(@Body ab query);

    /**
     * The response reports a Boolean result rather than the updated planning.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/inventoryPlanning/markPlanningInProgres")
    q<BaseResponseBean<Boolean>> markPlanningInProgress(@Body ab query);


    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/commit")
    q<BaseResponseBean<List<CheckDrugBean>>> commitPlanning(@Body ab commitBody);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/save")
    q<BaseResponseBean<CheckSaveBean>> savePlanning(@Body ab saveBody);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("inventory/planning/findDetailByProduct")
    q<BaseResponseBean<List<CheckDrugBean>>> queryDetailByProduct(@Body ab detailBody);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/chain/position/listPositionsExceptToCheck")
    q<BaseResponseBean<List<CheckLocationBean>>> listPositionsToCheck(@Body ab positionsBody);


    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/stock/queryByPosition")
    q<BaseResponseBean<BasePageResp<CheckDrugBean>>> queryStockByPosition(@Body ab stockBody);

    /**
     * The simple and normal create calls share a body style and both return locations, matching
     * the split between the two validate calls.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/createSimple")
    q<BaseResponseBean<List<CheckLocationBean>>> createSimplePlanning(@Body ab createBody);
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/inventory/planning/createNormal")
    q<BaseResponseBean<List<CheckLocationBean>>> createNormalPlanning(@Body ab createBody);
}
