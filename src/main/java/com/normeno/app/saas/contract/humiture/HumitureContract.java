/*
 * Temperature and humidity contract with two requests. One returns a HumitureResponseBean, which
 * the view gets together with a diagram type; the other returns the parent areas used for
 * filtering.
 */
package com.normeno.app.saas.contract.humiture;

import com.normeno.app.saas.bean.humiture.AreaBean;
import com.normeno.app.saas.bean.humiture.HumitureResponseBean;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public interface HumitureContract {

    interface View extends MvpView {

        void showHumiture(HumitureResponseBean bean,int diagramType);

        void showAreas(List<AreaBean> beanList);
    }

    interface Api {

        /**
         * 温湿度
         */
        Observable<BaseResponseBean<HumitureResponseBean>> fetchHumiture(RequestBody requestBody);

        /**
         * 筛选父区域数据请求
         */
        Observable<BaseResponseBean<List<AreaBean>>> fetchAreas(
                RequestBody requestBody,int diagramType);
    }

}
