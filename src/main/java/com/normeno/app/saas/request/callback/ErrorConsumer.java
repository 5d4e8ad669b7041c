/*
 * Handles Rx errors for an IBaseView. Each error hides loading, calls onRequestError and closes
 * any refresh or load-more as failed. It then picks a message (customMessage when non-empty, else
 * getErrorMessage) and toasts it unless messages are disabled or the BaseException code is 101,
 * 102 or 9025. Finally it passes both to onErrorMessage. getErrorMessage is static but has side
 * effects: for codes 9025 and 9009 it can log the user out, gated by ClickUtils.canExecute.
 */
package com.normeno.app.saas.request.callback;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.normeno.app.saas.utils.LogoutManager;
import com.normeno.lib.log.ClickUtils;
import com.normeno.lib.base.IBaseView;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseFragment;
import com.normeno.lib.rx.BaseException;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class ErrorConsumer implements Consumer<Throwable> {
    private IBaseView view;
    private boolean showErrorMessage = true;
    private String customMessage;

    public ErrorConsumer(IBaseView view) {
        this.view = view;
        showErrorMessage = true;
    }

    public ErrorConsumer(IBaseView view, boolean showErrorMessage) {
        this.view = view;
        this.showErrorMessage = showErrorMessage;
    }

    @Override public void accept(Throwable throwable) throws Exception {
        handleError(throwable);
    }

    public void handleError(Throwable throwable) {
        // With no view nothing happens at all, not even onErrorMessage.
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.onRequestError();
        throwable.printStackTrace();
        setRefreshing(false);
        String errorMessage;
        if (TextUtils.isEmpty(customMessage)) {
            errorMessage = getErrorMessage(throwable);
        } else {
            errorMessage = customMessage;
        }

        // 101, 102 and 9025 come without a toast.
        int code = throwable instanceof BaseException ? ((BaseException) throwable).getCode() : 0;
        if (showErrorMessage && code != 101 && code != 102 && code != 9025) {
            view.showToast(errorMessage);
        }

        onErrorMessage(throwable, errorMessage);
    }
    public static String getErrorMessage(Throwable throwable) {
        // Starts from the throwable's own message, which an HttpException below 500, such as 404,
        // keeps unchanged.
        String errorMsg = throwable.getMessage();
        if (throwable instanceof SocketTimeoutException) {//请求超时
            errorMsg = "";
        } else if (throwable instanceof JsonSyntaxException) {
            errorMsg = "";
        } else if (throwable instanceof HttpException) {//Http错误
            if(((HttpException) throwable).code() >= 500) {
                errorMsg = "";
            }
        } else if (throwable instanceof BaseException) {
            // When canExecute returns false, the logout is skipped and the exception's own message
            // is kept.
            Boolean allowLogout = ClickUtils.canExecute();
            errorMsg = throwable.getMessage();
            switch (((BaseException) throwable).getCode()){
                case 9025:
                    if(allowLogout) {
                        LogoutManager.instance.logout();
                        errorMsg = "";
                    }
                    break;
                case 9009:
                    if(allowLogout) {
                        LogoutManager.instance.logout();
                        errorMsg = "";
                    }
                    break;
                default:
                    break;
            }
        } else {
            errorMsg = "";
        }
        return errorMsg;
    }
    /**
     * Only BaseFragment and BaseCompatActivity views have a refresh layout here. Refreshing ends
     * through finishRefresh, Loading through finishLoadMore, and any other state is left alone.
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

    /**
     * No-op hook for subclasses, called after the toast decision with the chosen message.
     */
    protected void onErrorMessage(Throwable throwable, String errorMessage) {

    }

}
