package com.normeno.app.saas.presenter.check;

import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.app.saas.contract.check.CheckContract;
import com.normeno.app.saas.model.check.PlanInventoryModel;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BasePageResp;
import com.normeno.lib.rx.ResponseUnwrap;

import okhttp3.RequestBody;

public class PlanInventoryPresenter extends BasePresenter {

    @Override protected Object createModel() {
        return getModel();
    }

    public static PlanInventoryPresenter create() {
        return new PlanInventoryPresenter();
    }

    protected PlanInventoryModel getModel() {
        return PlanInventoryModel.newInstance();
    }

    /**
     * page is not added to requestBody here. It only sets the third argument of showCheckList,
     * which is true for page 1 and false for any other page. More pages remain unless the response
     * says this is the last page.
     */
    public void loadCheckList(RequestBody requestBody, int page) {
        if (view != null && api != null) {
            disposables.add(((CheckContract.Api) api).fetchCheckList(requestBody)
                    .compose(new ResponseUnwrap<>())
                    .subscribe(new ResultConsumer<BasePageResp<CheckListBean>>((MvpView) view) {
                        @Override
                        public void onSuccess(BasePageResp<CheckListBean> checkListBeanBasePageResp) {
                            ((CheckContract.View) PlanInventoryPresenter.this.view).showCheckList(checkListBeanBasePageResp.getList(), !checkListBeanBasePageResp.isLastPage(), page == 1);
                        }
                    }, new ErrorConsumer((MvpView) view)));
        }
    }

}
