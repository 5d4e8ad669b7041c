/*
 * Count contract for temperature and humidity data: fetchCount posts a request body and returns an
 * Integer count, which the view shows through showResult.
 */
package com.normeno.app.saas.contract.humiture;

import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * @describe 温湿度数量
 */
public interface CountContract {

    interface View extends MvpView {

        void showResult(Integer size);
    }

    interface Api {

        /**
         * 数量
         */
        Observable<BaseResponseBean<Integer>> fetchCount(RequestBody requestBody);

    }

}
