/*
 * Implements HumitureContract.Api: fetchHumiture returns the paged record call as it is, and
 * fetchAreas picks one of two area endpoints by type.
 */
package com.normeno.app.saas.model.humiture;

import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.bean.humiture.AreaBean;
import com.normeno.app.saas.bean.humiture.HumitureResponseBean;
import com.normeno.app.saas.contract.humiture.HumitureContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public class HumitureModel extends BaseModel implements HumitureContract.Api {

    public static HumitureModel newInstance() {
        return new HumitureModel();
    }

    @Override
    public Observable<BaseResponseBean<HumitureResponseBean>> fetchHumiture(RequestBody requestBody) {
        // The Observable comes straight from Retrofit with no schedulers applied, so the caller
        // sets subscribeOn and observeOn itself.
        return RetrofitClient.create(ApiService.class).queryHumiture(requestBody);
    }

    @Override
    public Observable<BaseResponseBean<List<AreaBean>>> fetchAreas(RequestBody requestBody, int type) {
        // Type 3 calls listAllAreas; type 1 and any other value, such as 0 or 2, call
        // listShopAreas.
        if (type == 1) {
            return RetrofitClient.create(ApiService.class).listShopAreas(requestBody);
        } else if (type == 3) {
            return RetrofitClient.create(ApiService.class).listAllAreas(requestBody);
        }
        return RetrofitClient.create(ApiService.class).listShopAreas(requestBody);
    }
}
