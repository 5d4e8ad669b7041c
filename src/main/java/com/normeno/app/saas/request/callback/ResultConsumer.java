/*
 * Handles Rx results for an IBaseView. Each result hides the loading indicator unless showLoading
 * is true, ends any refresh or load-more as successful, and only then calls the subclass's
 * onSuccess.
 */
package com.normeno.app.saas.request.callback;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.normeno.lib.base.IBaseView;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseFragment;

import io.reactivex.functions.Consumer;

public abstract class ResultConsumer<T> implements Consumer<T> {
    private IBaseView view;
    /**
     * True keeps the loading indicator up after a result. The loadingMessage constructor leaves
     * this false, so the loading it shows is hidden on the first result.
     */
    private boolean showLoading;

    /**
     * Shows loading at construction, before any result arrives; view must be non-null whenever
     * loadingMessage is given.
     */
    public ResultConsumer(IBaseView view, String loadingMessage) {
        this.view = view;
        if (loadingMessage != null) {
            view.showLoading(loadingMessage);
        }
    }

    public ResultConsumer(IBaseView view, boolean showLoading) {
        this.view = view;
        this.showLoading = showLoading;
    }

    public ResultConsumer(IBaseView view) {
        this(view, false);
    }

    @Override public void accept(T result) {
        // A null view skips onSuccess entirely, not only the UI updates.
        if (view == null) {
            return;
        }
        if (!showLoading) {
            view.hideLoading();
        }
        setRefreshing(true);
        onSuccess(result);
    }

    /**
     * Follows the same state rules as ErrorConsumer: finishRefresh while Refreshing,
     * finishLoadMore while Loading, nothing otherwise.
     */
    private void setRefreshing(boolean isSuccess) {
        if (view instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) view;
            if (fragment.refreshLayout != null) {
                if (fragment.refreshLayout.getState() == RefreshState.Refreshing) {
                    fragment.refreshLayout.finishRefresh(isSuccess);
                } else if (fragment.refreshLayout.getState() == RefreshState.Loading) {
                    fragment.refreshLayout.finishLoadMore(isSuccess);
                }
            }
        } else if (view instanceof BaseCompatActivity) {
            BaseCompatActivity activity = (BaseCompatActivity) view;
            if (activity.refreshLayout != null) {
                if (activity.refreshLayout.getState() == RefreshState.Refreshing) {
                    activity.refreshLayout.finishRefresh(isSuccess);
                } else if (activity.refreshLayout.getState() == RefreshState.Loading) {
                    activity.refreshLayout.finishLoadMore(isSuccess);
                }
            }
        }
    }

    public abstract void onSuccess(T result);
}
