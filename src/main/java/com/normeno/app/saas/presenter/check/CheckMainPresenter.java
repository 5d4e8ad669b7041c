/*
 * Binds the check home screen's CheckView to a model: create builds the presenter, and createModel
 * returns a new CheckBaseModel obtained through getModel.
 */
package com.normeno.app.saas.presenter.check;

import com.normeno.app.saas.contract.check.CheckView;
import com.normeno.app.saas.model.check.CheckBaseModel;
import com.normeno.lib.base.BasePresenter;

public class CheckMainPresenter extends BasePresenter<Object, CheckView> {

    @Override protected Object  createModel() {
        return getModel();
    }

    public static CheckMainPresenter create() {
        return new CheckMainPresenter();
    }

    protected CheckBaseModel getModel() {
        return CheckBaseModel.newInstance();
    }

}
