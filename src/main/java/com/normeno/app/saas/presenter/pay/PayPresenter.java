/*
 * Drives the payment screens against the server. checkOrganSign calls createOrder with a signed
 * parameter and tells the view whether payment starts or is already finished. loadPayStatus
 * fetches the current status. startPolling calls checkYbmBindByOrganSign and reports the boolean
 * result together with a caller-given type. The first two use the inherited api behind the
 * view-and-api guard. All three route errors to ErrorConsumer and register their subscriptions in
 * the inherited disposables, and startPolling also keeps its latest subscription in a field so
 * that a repeat call can cancel it.
 */
package com.normeno.app.saas.presenter.pay;

import android.text.TextUtils;

import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.bean.pay.PayStatus;
import com.normeno.app.saas.contract.pay.PayContract;
import com.normeno.app.saas.model.pay.PayModel;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResponseUnwrap;

import io.reactivex.disposables.Disposable;
import okhttp3.RequestBody;

public class PayPresenter extends BasePresenter {

    /**
     * Holds the latest startPolling subscription, kept apart from disposables so that a later call
     * can dispose just this one.
     */
    private Disposable disposable;

    @Override
    protected Object createModel() {
        return getModel();
    }

    public static PayPresenter create() {
        return new PayPresenter();
    }

    protected PayModel getModel() {
        return PayModel.newInstance();
    }

    public void checkOrganSign() {
        if (view != null && api != null) {
            // The sign string from a fresh RequestParams builder is the only argument sent to
            // createOrder.
            String sign = RequestParams.builder().sign();
            disposables.add(((PayContract.Api) api).createOrder(sign)
                    .compose(new ResponseUnwrap<>())
                    .subscribe(new ResultConsumer<String>((MvpView) view) {
                        @Override
                        public void onSuccess(String s) {
                            // An empty or null order string leads to onPayFinish, and any
                            // non-empty string leads to onPayStart. The string itself is not
                            // passed to the view.
                            if (TextUtils.isEmpty(s)) {
                                ((PayContract.View) PayPresenter.this.view).onPayFinish();
                            } else {
                                ((PayContract.View) PayPresenter.this.view).onPayStart();
                            }
                        }
                    }, new ErrorConsumer((MvpView) view)));
        }
    }

    public void loadPayStatus() {
        if (view != null && api != null) {
            RequestParams.builder().sign();
            RequestBody requestBody = RequestParams.builder().build();
            // The organ sign is read from the stored user info without a null check, so user info
            // must already be saved in AppPreferences.
            disposables.add(((PayContract.Api) api).fetchPayStatus(requestBody, AppPreferences.getInstance().getUserInfo().getOrganSign())
                    .compose(new ResponseUnwrap<>())
                    .subscribe(new ResultConsumer<PayStatus>((MvpView) view) {
                        @Override
                        public void onSuccess(PayStatus status) {
                            ((PayContract.View) PayPresenter.this.view).showPayStatus(status);
                        }
                    }, new ErrorConsumer((MvpView) view)));
        }
    }


    public void startPolling(final int type) {
        // Disposing the earlier subscription first drops any response still pending from a
        // previous call, so only the newest call can reach showPayResult. The disposed one stays
        // in disposables.
        if (disposable != null) {
            disposable.dispose();
        }

        RequestBody requestBody = RequestParams.builder().add("organSign", AppPreferences.getInstance().getUserInfo().getOrganSign()).build();
        // This request goes through RetrofitClient.create rather than the presenter's api, and it
        // is not guarded by the view and api check.
        disposable = RetrofitClient.create(ApiService.class).checkYbmBindByOrganSign(requestBody)
                .compose(new ResponseUnwrap<>())
                .subscribe(new ResultConsumer<Boolean>((MvpView) view) {
                    @Override
                    public void onSuccess(Boolean bResult) {
                        ((PayContract.View) PayPresenter.this.view).showPayResult(bResult.booleanValue(), type);
                    }
                }, new ErrorConsumer((MvpView) view));

        // The same subscription is added to the inherited disposables as well as kept in the
        // field.
        disposables.add(disposable);
    }
}
