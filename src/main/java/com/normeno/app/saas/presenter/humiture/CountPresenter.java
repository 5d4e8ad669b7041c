/*
 * Fetches a single integer count for a request body and passes it to the count view. getModel
 * supplies the HumitureCountModel that createModel returns. loadCount casts the inherited api to
 * CountContract.Api, unwraps the response with ResponseUnwrap, and adds the subscription to the
 * inherited disposables.
 */
package com.normeno.app.saas.presenter.humiture;

import com.normeno.app.saas.contract.humiture.CountContract;
import com.normeno.app.saas.model.humiture.HumitureCountModel;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResponseUnwrap;

import okhttp3.RequestBody;

public class CountPresenter extends BasePresenter {

    @Override protected Object createModel() {
        return getModel();
    }

    public static CountPresenter create() {
        return new CountPresenter();
    }

    protected HumitureCountModel getModel() {
        return HumitureCountModel.newInstance();
    }

    /**
     * When either view or api is null, no request is made and no callback fires. Errors go to an
     * ErrorConsumer built on the same view.
     */
    public void loadCount(RequestBody requestBody) {
        if (view != null && api != null) {
            disposables.add(((CountContract.Api) api).fetchCount(requestBody)
                    .compose(new ResponseUnwrap<>())
                    .subscribe(new ResultConsumer<Integer>((MvpView) view) {
                        @Override public void onSuccess(Integer integer) {
                            ((CountContract.View) CountPresenter.this.view).showResult(integer);
                        }
                    }, new ErrorConsumer((MvpView) view)));
        }
    }

}
