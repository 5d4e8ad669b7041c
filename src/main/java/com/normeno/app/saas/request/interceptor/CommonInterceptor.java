package com.normeno.app.saas.request.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network-level headers every request carries: the client type, so the server can tell this app
 * from the web pages.
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("clientType") == null) {
            request = request.newBuilder().header("clientType", "android").build();
        }
        return chain.proceed(request);
    }
}
