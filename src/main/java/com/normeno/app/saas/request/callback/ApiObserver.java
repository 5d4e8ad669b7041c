/*
 * Observes responses wrapped in BaseResponseBean. A successful response goes to the subclass's
 * onSuccess; a failed one is turned into a BaseException and routed through onError, so server and
 * transport failures share one path. onError maps the error to a message, may log the user out,
 * shows a toast unless suppressed, and then calls onFailure.
 */
package com.normeno.app.saas.request.callback;

import com.google.gson.JsonSyntaxException;
import com.normeno.app.saas.utils.LogoutManager;
import com.normeno.lib.log.ToastUtils;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.BaseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * desc：网络请求回调监听
 */

public abstract class ApiObserver<T> implements Observer<BaseResponseBean<T>> {
    /**
     * Once a 9026 or 9027 error sets this to false it stays false, so later errors on the same
     * observer show no toast either.
     */
    private boolean showErrorToast = true;//是否弹出toast
    @Override public void onSubscribe(Disposable d) {

    }

    public abstract void onSuccess(T t);

    @Override
    public void onNext(BaseResponseBean<T> data) {
        handleResponse(data);
    }

    public void handleResponse(BaseResponseBean<T> baseResponse) {
        if (baseResponse.isSuccess()) {
            onSuccess(baseResponse.getResult());
        } else {
            onError(new BaseException(baseResponse.getCode(), baseResponse.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            return;
        }
        String errorMsg = null;
        if (e instanceof SocketTimeoutException) {//请求超时
            errorMsg = "";
        } else if (e instanceof JsonSyntaxException) {
            errorMsg = "";
        } else if (e instanceof HttpException) {//Http错误
            // Errors below 500 leave errorMsg null, and that null then reaches both the toast and
            // onFailure.
            if(((HttpException) e).code() >= 500) {
                errorMsg = "";
            }
        } else if (e instanceof BaseException) {
            // Codes 9026 and 9027 only suppress the toast and keep a null message; 9025 and 9009
            // both log the user out.
            switch (((BaseException) e).getCode()){
                case 9027:
                case 9026:
                    showErrorToast = false;
                    break;
                case 9025:
                    errorMsg = "";
                    LogoutManager.instance.logout();
                    break;
                case 9009:
                    LogoutManager.instance.logout();
                    errorMsg = "";
                    break;
                default:
                    errorMsg = e.getMessage();
            }
        } else {
            errorMsg = "";
        }
        if (showErrorToast){
            ToastUtils.show(errorMsg);
        }
        // Called for every non-null error, even when the toast is suppressed.
        onFailure(errorMsg);
    }

    @Override
    public void onComplete() {
    }

    protected void onFailure(String errorMsg) {

    }
}
