/*
 * Implements CountContract.Api by calling queryLackTemperatureCount with the given body and
 * applying RxSchedulers.applySchedulers before returning, so the caller receives the count
 * Observable with that transformer already in place.
 */
package com.normeno.app.saas.model.humiture;

import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.contract.humiture.CountContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.RxSchedulers;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class HumitureCountModel  extends BaseModel implements CountContract.Api {

    public static HumitureCountModel newInstance() {
        return new HumitureCountModel();
    }

    @Override
    public Observable<BaseResponseBean<Integer>> fetchCount(RequestBody requestBody) {
        // No request is made until the caller subscribes.
        return RetrofitClient.create(ApiService.class).queryLackTemperatureCount(requestBody)
                .compose(RxSchedulers.applySchedulers());
    }
}
