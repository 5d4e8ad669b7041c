package com.normeno.app.saas.model.home;

import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.bean.update.VersionInfo;
import com.normeno.app.saas.contract.home.UpdateContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.e.a_2;
import io.reactivex.q;
import io.reactivex.subscribers.b_2;

import okhttp3.ab;
import okhttp3.ad;

public class VersionModel extends BaseModel implements UpdateContract.Api {

    public static VersionModel newInstance() {
        return new VersionModel();
    }

    /**
     * Like fetchCheckList, this returns the call as built, with no schedulers applied.
     */
    @Override
    public q<BaseResponseBean<VersionInfo>> fetchVersion(ab requestBody) {
        return RetrofitClient.create(ApiService.class).queryNewestVersion(requestBody);
    }

    /**
     * The url is handed to downloadFile as given, and the observer passed in goes to the last call
     * of the chain.
     */
    public b_2<ad> downloadApk(String url, b_2<ad> observer) {
        return RetrofitClient.create(ApiService.class).downloadFile(url)
                .b(a_2.b())
                .a(a_2.b())
                .b(observer);
    }

}
