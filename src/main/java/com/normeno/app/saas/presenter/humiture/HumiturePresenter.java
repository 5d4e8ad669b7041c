/*
 * Loads area lists and humiture readings for the view. Both loaders cast the inherited api to
 * HumitureContract.Api, unwrap the response, and add their subscription to the inherited
 * disposables. Each call is skipped entirely when view or api is null. loadAreas appends one extra
 * entry to the returned list before showing it. loadHumiture passes its type argument through
 * unchanged to showHumiture.
 */
package com.normeno.app.saas.presenter.humiture;

import com.normeno.app.saas.bean.humiture.AreaBean;
import com.normeno.app.saas.bean.humiture.HumitureResponseBean;
import com.normeno.app.saas.contract.humiture.HumitureContract;
import com.normeno.app.saas.model.humiture.HumitureModel;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResponseUnwrap;

import java.util.List;

import okhttp3.RequestBody;

public class HumiturePresenter extends BasePresenter {

    @Override protected Object createModel() {
        return getModel();
    }

    public static HumiturePresenter create() {
        return new HumiturePresenter();
    }

    protected HumitureModel getModel() {
        return HumitureModel.newInstance();
    }

    public void loadAreas(RequestBody requestBody, int type) {
        if (view != null && api != null) {
            disposables.add(((HumitureContract.Api) api).fetchAreas(requestBody, type)
                    .compose(new ResponseUnwrap<>())
                    .subscribe(new ResultConsumer<List<AreaBean>>((MvpView) view, "") {

                        // A null list reaches showAreas as is, with nothing appended. A non-null
                        // list is changed in place and then shown.
                        @Override public void onSuccess(List<AreaBean> areaBeans) {
                            if (areaBeans != null) {
                                // Type 3 gets its own label. Type 1 and every other value append
                                // the same shared label. In every case the entry has a null second
                                // field and goes at the end of the list.
                                if (type == 1) {
                                    areaBeans.add(new AreaBean("监控区域", null));
                                } else if (type == 3) {
                                    areaBeans.add(new AreaBean("所有货区", null));
                                } else {
                                    areaBeans.add(new AreaBean("监控区域", null));
                                }
                            }
                            ((HumitureContract.View) HumiturePresenter.this.view).showAreas(areaBeans);
                        }
                    }, new ErrorConsumer((MvpView) view)));
        }
    }

    public void loadHumiture(RequestBody requestBody, int type) {
        if (view != null && api != null) {
            disposables.add(((HumitureContract.Api) api).fetchHumiture(requestBody)
                    .compose(new ResponseUnwrap<>())
                    .subscribe(new ResultConsumer<HumitureResponseBean>((MvpView) view, null) {

                        // type is captured from the loadHumiture call, not read from the response,
                        // and fetchHumiture itself is sent only the request body.
                        @Override public void onSuccess(HumitureResponseBean bean) {
                            ((HumitureContract.View) HumiturePresenter.this.view).showHumiture(bean, type);
                        }
                    }, new ErrorConsumer((MvpView) view)));
        }
    }

}
