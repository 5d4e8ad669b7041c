/*
 * Implements UserContract.Api by passing each request body straight to a Retrofit call:
 * fetchUserInfo goes to androidLogin and fetchPermissions to getAppPermissions.
 */
package com.normeno.app.saas.model.user;

import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.contract.user.UserContract;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public class UserModel extends BaseModel implements UserContract.Api {

    public static UserModel newInstance() {
        return new UserModel();
    }

    /**
     * Neither returned Observable has schedulers applied, so the caller chooses the threads for
     * subscribing and observing.
     */
    @Override
    public Observable<BaseResponseBean<UserInfoBean>> fetchUserInfo(RequestBody requestBody) {
        return RetrofitClient.create(ApiService.class).androidLogin(requestBody);
    }


    @Override
    public Observable<BaseResponseBean<List<PermissionInfoBean>>> fetchPermissions(RequestBody requestBody) {
        return RetrofitClient.create(ApiService.class).getAppPermissions(requestBody);
    }
}
