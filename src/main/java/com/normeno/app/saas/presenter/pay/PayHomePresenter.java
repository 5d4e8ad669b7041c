/*
 * Binds the pay home screen's PayView to a model: create builds the presenter, and createModel
 * returns a new PayBaseModel obtained through getModel.
 */
package com.normeno.app.saas.presenter.pay;

import com.normeno.app.saas.contract.pay.PayView;
import com.normeno.app.saas.model.pay.PayBaseModel;
import com.normeno.lib.base.BasePresenter;

public class PayHomePresenter extends BasePresenter<Object, PayView> {

    @Override
    protected Object createModel() {
        return getModel();
    }

    public static PayHomePresenter create() {
        return new PayHomePresenter();
    }

    protected PayBaseModel getModel() {
        return PayBaseModel.newInstance();
    }
}
