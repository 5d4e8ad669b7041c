/*
 * Each network call passes through intercept, which logs under tag "http": the method and URL
 * before proceeding, then the status code and elapsed milliseconds after.
 */
package com.normeno.lib.data.net.interceptor;

import com.normeno.lib.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status and time of its reply.
 */
public class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Logger.log("http", "--> " + request.method() + " " + request.url());
        // If this throws, only the request line is logged. The time measured covers reaching the
        // response headers, not reading the body.
        Response response = chain.proceed(request);
        Logger.log("http", "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
