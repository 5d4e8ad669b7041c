package com.normeno.app.saas.request.callback;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseFragment;

import io.reactivex.functions.Consumer;

public abstract class ResultConsumer<T> implements Consumer<T> {
    private MvpView view;
    private boolean showLoading;

    public ResultConsumer(MvpView view, String loadingMessage) {
        this.view = view;
        if (loadingMessage != null) {
            view.showLoading(loadingMessage);
        }
    }

    public ResultConsumer(MvpView view, boolean showLoading) {
        this.view = view;
        this.showLoading = showLoading;
    }

    public ResultConsumer(MvpView view) {
        this(view, false);
    }

    @Override public void accept(T result) {
        if (view == null) {
            return;
        }
        if (!showLoading) {
            view.hideLoading();
        }
        setRefreshing(true);
        onSuccess(result);
    }

    private void setRefreshing(boolean isSuccess) {
        if (view instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) view;
            if (fragment.refreshLayout != null) {
                if (fragment.refreshLayout.getState() == RefreshState.Refreshing) {
                    fragment.refreshLayout.h(isSuccess);
                } else if (fragment.refreshLayout.getState() == RefreshState.Loading) {
                    fragment.refreshLayout.i(isSuccess);
                }
            }
        } else if (view instanceof BaseCompatActivity) {
            BaseCompatActivity activity = (BaseCompatActivity) view;
            if (activity.refreshLayout != null) {
                if (activity.refreshLayout.getState() == RefreshState.Refreshing) {
                    activity.refreshLayout.h(isSuccess);
                } else if (activity.refreshLayout.getState() == RefreshState.Loading) {
                    activity.refreshLayout.i(isSuccess);
                }
            }
        }
    }

    public abstract void onSuccess(T result);
}
