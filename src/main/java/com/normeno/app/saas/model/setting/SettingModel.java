/*
 * Implements FeedbackContract.Api: submit sends the given JSON string, the platform string
 * "android" and the stored user token through getProvinceName on a service built for the
 * configured base URL with ResponseConverterFactory.
 */
package com.normeno.app.saas.model.setting;

import com.normeno.app.saas.api.ApiConfig;
import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.contract.feedback.FeedbackContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.net.converter.ResponseConverterFactory;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public class SettingModel extends BaseModel implements FeedbackContract.Api {

    public static SettingModel newInstance() {
        return new SettingModel();
    }


    @Override
    public Observable<BaseResponseBean<String>> submit(String json) {
        // The token is fetched on each submit, and the returned Observable has no schedulers
        // applied.
        String token = AppPreferences.getInstance().getUserInfo().getToken();
        return RetrofitClient.buildService(ApiService.class,
                ApiConfig.RetrofitProvider.getInstance().getBaseUrl(), ResponseConverterFactory.create())
                .getProvinceName(json, "android", token);
    }


}
