package com.normeno.lib.base.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.normeno.lib.R;
import com.normeno.lib.base.BaseFragmentView;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.log.ToastUtils;

/**
 * Mvp Fragment 基类
 *
 * @param <P>
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseFragmentView {

    public P presenter;



    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        // Attached here so the presenter exists before initViews runs; getPresenter may return
        // null, and then nothing is attached.
        presenter = (P)getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void D() {
        // Detach happens only in D(), after super.D(), so the presenter stays attached across I_.
        super.D();
        if (presenter != null) {
            presenter.detachView();
        }
    }


    @Override
    public void showLoading(String msg) {
        // A null or empty message falls back to the loading string resource.
        showLoadingDialog(TextUtils.isEmpty(msg)?p().getString(R.string.loading):msg);
    }


    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }


    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onInitData() {
    }

}
