/*
 * Version-check contract: the API posts a request body and gets a VersionInfo wrapped in a base
 * response, which the view then receives through showVersion.
 */
package com.normeno.app.saas.contract.home;

import com.normeno.app.saas.bean.update.VersionInfo;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface UpdateContract {

    interface View extends MvpView {

        void showVersion(VersionInfo bean);
    }

    interface Api {
        /**
         * 更新信息
         */
        Observable<BaseResponseBean<VersionInfo>> fetchVersion(RequestBody requestBody);
    }

}
