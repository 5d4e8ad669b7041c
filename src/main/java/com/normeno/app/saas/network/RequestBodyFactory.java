package com.normeno.app.saas.network;

import com.normeno.app.saas.request.RequestParams;

import okhttp3.RequestBody;

/**
 * Signed request bodies without parameters of their own.
 */
public class RequestBodyFactory {

    private static final RequestBodyFactory INSTANCE = new RequestBodyFactory();

    public static RequestBodyFactory getInstance() {
        return INSTANCE;
    }

    public RequestBody createBody() {
        return RequestParams.builder().buildJsonBody();
    }
}
