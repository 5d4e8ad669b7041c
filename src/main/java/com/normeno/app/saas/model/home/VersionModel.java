/*
 * Implements UpdateContract.Api: fetchVersion returns the unsubscribed Retrofit call for the
 * newest version, and downloadApk starts a file download and hands back the caller's subscriber.
 */
package com.normeno.app.saas.model.home;

import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.bean.update.VersionInfo;
import com.normeno.app.saas.contract.home.UpdateContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class VersionModel extends BaseModel implements UpdateContract.Api {

    public static VersionModel newInstance() {
        return new VersionModel();
    }

    @Override
    public Observable<BaseResponseBean<VersionInfo>> fetchVersion(RequestBody requestBody) {
        return RetrofitClient.create(ApiService.class).queryNewestVersion(requestBody);
    }

    /**
     * Subscribing and observing both happen on the io scheduler, so the observer's callbacks run
     * off the main thread; the returned subscriber is the one passed in, which the caller keeps in
     * order to dispose the download.
     */
    public DisposableSubscriber<ResponseBody> downloadApk(String url, DisposableSubscriber<ResponseBody> observer) {
        return RetrofitClient.create(ApiService.class).downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(observer);
    }

}
