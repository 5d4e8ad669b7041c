package com.normeno.app.saas.request;

/**
 * RetrofitClient under the name some models use.
 */
public class RetrofitCreateHelper extends RetrofitClient {

    public static <T> T createApi(Class<T> service) {
        return create3(service);
    }
}
