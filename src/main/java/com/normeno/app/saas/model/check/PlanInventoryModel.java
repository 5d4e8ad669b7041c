/*
 * A check-list model that forwards the prepared request body to the planning list endpoint through
 * a Retrofit service.
 */
package com.normeno.app.saas.model.check;

import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.app.saas.contract.check.CheckContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BasePageResp;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class PlanInventoryModel extends BaseModel implements CheckContract.Api {

    /**
     * Each call returns a new instance, and this class declares no fields.
     */
    public static PlanInventoryModel newInstance() {
        return new PlanInventoryModel();
    }

    /**
     * The request body goes to listPlannings unchanged. No schedulers are applied here, so the
     * caller decides the threads.
     */
    @Override
    public Observable<BaseResponseBean<BasePageResp<CheckListBean>>> fetchCheckList(RequestBody requestBody) {
        // A service proxy is created on every call.
        return RetrofitClient.create(ApiService.class).listPlannings(requestBody);
    }
}
