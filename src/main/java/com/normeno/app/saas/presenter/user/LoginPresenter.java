/*
 * Handles login. loadUserInfo fetches user info and routes the raw response, successful or not,
 * through handleUserInfoResult, while thrown errors go through handleError. Both handlers end in
 * showUserInfo, showError or showNotice, chosen by the code the response or exception carries.
 * loadPermissions fetches the permission list and hands it to the view together with a
 * caller-supplied UserInfoBean.
 */
package com.normeno.app.saas.presenter.user;

import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.contract.user.UserContract;
import com.normeno.app.saas.model.user.UserModel;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.BaseException;
import com.normeno.lib.rx.ResponseUnwrap;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter {

    @Override protected Object createModel() {
        return getModel();
    }

    public static LoginPresenter create() {
        return new LoginPresenter();
    }

    protected UserModel getModel() {
        return UserModel.newInstance();
    }

    /**
     * This loader does not use ResponseUnwrap. It receives the whole BaseResponseBean, so a failed
     * login can still read its code, message and result. It subscribes on Schedulers.io() and
     * delivers on the Android main thread, where the view calls run.
     */
    public void loadUserInfo(RequestBody requestBody) {
        if (view != null && api != null) {
            disposables.add(((UserContract.Api) api).fetchUserInfo(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> handleUserInfoResult(it), error -> handleError(error)));
        }
    }

    /**
     * On success the result, cast to UserInfoBean, is shown. Any other response is split by its
     * code, and its message is sent to the view.
     */
    private void handleUserInfoResult(BaseResponseBean response) {
        if (response.isSuccess()) {
            ((UserContract.View) view).showUserInfo((UserInfoBean) response.getResult());
        } else {
            // showVcode stays false unless the failed response still carries a UserInfoBean with a
            // non-null getShowGraphicVcode. This way a missing result or flag is never unboxed.
            boolean showVcode = false;
            if (response.getResult() != null && ((UserInfoBean) response.getResult()).getShowGraphicVcode() != null) {
                showVcode = ((UserInfoBean) response.getResult()).getShowGraphicVcode();
            }
            // Code 10174 goes to showError without the flag. Code 10137 and every other code go to
            // showNotice with the message and showVcode, so those two branches act the same.
            switch (response.getCode()) {
                case 10174:
                    ((UserContract.View) view).showError(response.getMsg());
                    break;
                case 10137:
                    ((UserContract.View) view).showNotice(response.getMsg(), showVcode);
                    break;
                default:
                    ((UserContract.View) view).showNotice(response.getMsg(), showVcode);
                    break;
            }
        }
    }

    /**
     * Thrown errors carry no graphic-code flag, so showNotice always gets false here. In every
     * branch the message comes from ErrorConsumer.getErrorMessage.
     */
    private void handleError(Throwable error) {
        if (error instanceof BaseException) {
            // A BaseException with code 10174 reaches showError. Any other code, and any error
            // that is not a BaseException, reaches showNotice.
            switch (((BaseException) error).getCode()) {
                case 10174:
                    ((UserContract.View) view).showError(ErrorConsumer.getErrorMessage(error));
                    break;
                case 10137:
                    ((UserContract.View) view).showNotice(ErrorConsumer.getErrorMessage(error), false);
                    break;
                default:
                    ((UserContract.View) view).showNotice(ErrorConsumer.getErrorMessage(error), false);
                    break;
            }
        } else {
            ((UserContract.View) view).showNotice(ErrorConsumer.getErrorMessage(error), false);
        }
    }

    /**
     * userInfoBean is not sent with the request. It is captured and passed back unchanged to
     * showPermissions along with the unwrapped list.
     */
    public void loadPermissions(RequestBody requestBody, UserInfoBean userInfoBean) {
        if (view != null && api != null) {
            disposables.add(((UserContract.Api) api).fetchPermissions(requestBody)
                    .compose(new ResponseUnwrap<>())
                    .subscribe(new ResultConsumer<List<PermissionInfoBean>>((MvpView) view, null) {

                        @Override public void onSuccess(List<PermissionInfoBean> list) {
                            ((UserContract.View) LoginPresenter.this.view).showPermissions(list, userInfoBean);
                        }
                    }, new ErrorConsumer((MvpView) view)));
        }
    }

}
