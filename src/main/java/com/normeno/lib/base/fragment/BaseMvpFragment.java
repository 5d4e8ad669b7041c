package com.normeno.lib.base.fragment;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.normeno.lib.R;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.log.ToastUtils;

/**
 * Mvp Fragment 基类
 *
 * @param <P>
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements MvpView {

    public P presenter;
    public P mPresenter;

    /**
     * The presenter of the fragments that create it under this name; null for none.
     */
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The presenter of the fragments that create it under this name; null for none.
     */
    public BasePresenter<?, ?> initPresenter() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        BasePresenter created = createPresenter();
        return created != null ? created : initPresenter();
    }


    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        // Attached here so the presenter exists before initViews runs; getPresenter may return
        // null, and then nothing is attached.
        presenter = (P)getPresenter();
        mPresenter = presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        // Detach happens only in onDestroy, after super.onDestroy(), so the presenter stays
        // attached across onDestroyView.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }


    @Override
    public void showLoading(String msg) {
        // A null or empty message falls back to the loading string resource.
        showLoadingDialog(TextUtils.isEmpty(msg)?getResources().getString(R.string.loading):msg);
    }


    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }


    public FragmentActivity getHostActivity() {
        return activity;
    }

    @Override
    public void onInitData() {
    }

    /**
     * A request could not reach the server; nothing by default.
     */
    public void showNetworkError() {
    }

}
