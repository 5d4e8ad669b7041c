/*
 * OkHttp interceptor that rebuilds each request before passing it down the chain. It adds two
 * app-version headers prefixed with "a", a client type and an empty Accept-Encoding, plus an
 * abtest header only when a stored non-empty value exists. Method, body and URL carry over from
 * the original request.
 */
package com.normeno.app.saas.http.interceptor;

import android.text.TextUtils;

import com.normeno.app.saas.api.ApiConfig;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.log.AppUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // Copies the original URL and sets its scheme and host to the values it already had.
        HttpUrl.Builder oldHttpUrl = oldRequest.url()
                .newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host());
        // header replaces any existing value of that name, while addHeader appends one, so an
        // Accept-Encoding already on the request is kept beside the empty one.
        Request.Builder builder = oldRequest.newBuilder()
                .header("AppVer", "a" + ApiConfig.RetrofitProvider.getAppVersion())
                .header("clientType", "android")
                .addHeader("Accept-Encoding", "")
                .addHeader("appVersion", "a" + AppUtils.getVersionName(AppUtils.getContext()))
                .method(oldRequest.method(), oldRequest.body())
                .url(oldHttpUrl.build());

        final String abTest = AppPreferences.getInstance().getAbTest();
        if (!TextUtils.isEmpty(abTest)) {
            builder.header("abtest", abTest);
        }

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
