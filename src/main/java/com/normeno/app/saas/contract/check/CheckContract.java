/*
 * Pairs the check-list screen with its API. fetchCheckList posts a request body and returns one
 * page of CheckListBean items, and the view gets each page with flags for more data and for the
 * first page.
 */
package com.normeno.app.saas.contract.check;

import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BasePageResp;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public interface CheckContract {

    interface View extends MvpView {

        void showCheckList(List<CheckListBean> list, boolean hasMore, boolean isFirstPage);
    }

    interface Api {

        /**
         * 检查列表接口
         */
        Observable<BaseResponseBean<BasePageResp<CheckListBean>>> fetchCheckList(
                RequestBody requestBody);

    }

}
