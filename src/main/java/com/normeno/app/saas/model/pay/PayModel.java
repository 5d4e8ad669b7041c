/*
 * Implements PayContract.Api with two calls. createOrder builds a service against the configured
 * base URL and sends the order number, the platform string "android" and the stored user token.
 * fetchPayStatus queries the merchant status with the body and order number and applies the shared
 * scheduler transformer.
 */
package com.normeno.app.saas.model.pay;

import com.normeno.app.saas.api.ApiConfig;
import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.bean.pay.PayStatus;
import com.normeno.app.saas.contract.pay.PayContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.net.converter.ResponseConverterFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.RxSchedulers;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class PayModel extends BaseModel implements PayContract.Api {

    public static PayModel newInstance() {
        return new PayModel();
    }

    @Override
    public Observable<BaseResponseBean<String>> createOrder(String orderNo) {
        // The token is read from AppPreferences on every call, so it reflects the user info stored
        // at that moment.
        String token = AppPreferences.getInstance().getUserInfo().getToken();
        // Unlike fetchPayStatus, this call applies no scheduler transformer, so the caller picks
        // the threads.
        return RetrofitClient.buildService(ApiService.class,
                ApiConfig.RetrofitProvider.getInstance().getBaseUrl(), ResponseConverterFactory.create())
                .getProvinceName(orderNo, "android", token);
    }
    @Override
    public Observable<BaseResponseBean<PayStatus>> fetchPayStatus(RequestBody requestBody, String merchOrderNo) {
        return RetrofitClient.create(ApiService.class).queryMerchantStatus(requestBody, merchOrderNo)
                .compose(RxSchedulers.applySchedulers());
    }
}
