/*
 * User contract: one request fetches the user's info and another fetches the permission list, both
 * from a request body. The view receives the info, the permissions together with that info, error
 * text, and a notice with a flag that marks it as new.
 */
package com.normeno.app.saas.contract.user;

import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public interface UserContract {

    interface View extends MvpView {

        void showUserInfo(UserInfoBean bean);

        void showError(String message);

        void showNotice(String noticeMessage, Boolean isNew);

        void showPermissions(List<PermissionInfoBean> list,UserInfoBean bean);
    }

    interface Api {

        /**
         * 用户信息
         */
        Observable<BaseResponseBean<UserInfoBean>> fetchUserInfo(RequestBody requestBody);

        /**
         * 权限列表接口
         */
        Observable<BaseResponseBean<List<PermissionInfoBean>>> fetchPermissions(RequestBody requestBody);

    }

}
