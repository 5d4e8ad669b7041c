/*
 * Payment contract: the API creates an order from a uuid and returns a string, then fetches
 * payment status with a request body and a pos argument. The view is told when paying starts and
 * finishes, and it gets each status and a result flag with a count.
 */
package com.normeno.app.saas.contract.pay;

import com.normeno.app.saas.bean.pay.PayStatus;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface PayContract {

    interface View extends MvpView {

        void onPayStart();

        void showPayStatus(PayStatus bean);

        void showPayResult(boolean flag, int count);

        void onPayFinish();
    }

    interface Api {

        /**
         * 创建订单
         */
        Observable<BaseResponseBean<String>> createOrder(String uuid);

        /**
         * 获取支付状态
         */
        Observable<BaseResponseBean<PayStatus>> fetchPayStatus(
                RequestBody requestBody,
                String pos);

    }

}
