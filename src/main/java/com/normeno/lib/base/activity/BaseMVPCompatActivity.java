/*
 * Activity base that creates a presenter during initFields and detaches it in onDestroy.
 * getPresenter asks createPresenter first and falls back to initPresenter, so a subclass overrides
 * one of them. The result is stored in both presenter fields and attached to this activity as its
 * view. The MvpView callbacks map onto the inherited dialog, toast and keyboard helpers.
 */
package com.normeno.lib.base.activity;

import android.text.TextUtils;

import com.normeno.lib.R;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.log.ToastUtils;

/**
 * Mvp Activity 基类
 *
 */
public abstract class BaseMVPCompatActivity<P> extends BaseCompatActivity implements MvpView {

    protected P presenter;
    protected P mPresenter;

    /**
     * The presenter of the screens that create it under this name; null for none.
     */
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The presenter of the screens that create it under this name; null for none.
     */
    public BasePresenter<?, ?> initPresenter() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        // createPresenter wins when both are overridden; if both return null, the screen has no
        // presenter.
        BasePresenter created = createPresenter();
        return created != null ? created : initPresenter();
    }

    @Override
    protected void initFields() {
        super.initFields();
        BasePresenter created = getPresenter();
        // Unchecked cast, so a mismatch between P and the returned presenter shows up only where
        // the presenter is used.
        presenter = (P) created;
        mPresenter = presenter;
        if (created != null) {
            // attachView calls createModel, so the model exists once initFields returns, before
            // initData and initView run.
            created.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // instanceof is false for null, so detachView runs only when a presenter was created.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).detachView();
        }
    }


    @Override
    public void showLoading(String msg) {
        // A null or empty message falls back to the R.string.loading text.
        showProgressDialog(TextUtils.isEmpty(msg) ? getResources().getString(R.string.loading) : msg);
    }


    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }


    public void hideKeyboard(){
        hideSoftInput();
    }

    @Override
    public void onInitData() {
    }
}
