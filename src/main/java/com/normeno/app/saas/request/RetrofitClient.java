/*
 * Builds Retrofit service proxies over one shared OkHttpClient, configured once in the static
 * initializer. create(service) returns a proxy cached by interface name through a SoftReference,
 * so the garbage collector may drop it and the next call rebuilds it. create(service, false)
 * builds a new proxy on every call. The base URL is read from ApiConfig.environment at build time,
 * so a cached proxy keeps the URL it was built with.
 */
package com.normeno.app.saas.request;

import com.normeno.app.saas.api.ApiConfig;
import com.normeno.app.saas.request.interceptor.CommonInterceptor;
import com.normeno.app.saas.http.interceptor.HeaderInterceptor;
import com.normeno.lib.data.net.SslUtils;
import com.normeno.lib.data.net.converter.ResponseConverterFactory;
import com.normeno.lib.data.net.interceptor.HttpInterceptor;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * desc：封装retrofit客户端的使用，便于管理
 */
public class RetrofitClient {

    // 按接口类名缓存的服务实例（软引用）
    private static Map<String, SoftReference> serviceCache = new ConcurrentHashMap<>();

    // 所有服务共用的 OkHttp 客户端
    private static OkHttpClient httpClient = null;
    static {
        // HeaderInterceptor is an application interceptor and runs once per call.
        // CommonInterceptor and then HttpInterceptor are network interceptors and run on every
        // network attempt, including retries and redirects.
        httpClient = new OkHttpClient.Builder()
                .sslSocketFactory(SslUtils.getSslSocketFactory(), SslUtils.getTrustManager())
                .addInterceptor(new HeaderInterceptor())
                .dns(new DnsResolver())
                .addNetworkInterceptor(new CommonInterceptor())
                .addNetworkInterceptor(new HttpInterceptor())

                .connectTimeout(120, TimeUnit.SECONDS)

                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
     }

    public static <T> T create(Class<T> service) {
        return RetrofitClient.create(service, true);
    }

    public static <T> T create(final Class<T> service, boolean withCache) {
        if (!withCache) {
            return buildService(service, ApiConfig.environment.getBaseUrl(), ResponseConverterFactory.create());
        }

        String key = service.getName();
        T t = getCached(key, service);
        // This is a double check. The unlocked read is safe because the map is concurrent, and the
        // second read under the lock stops two threads from building and caching separate proxies
        // for one key.
        if (t == null) {
            synchronized (RetrofitClient.class) {
                t = getCached(key, service);
                if (t == null) {
                    t = buildService(service, ApiConfig.environment.getBaseUrl(), ResponseConverterFactory.create());
                    putCached(key, t);
                }
            }
        }
        return t;
    }

    /**
     * A null converter factory falls back to ResponseConverterFactory; Retrofit rejects a base URL
     * whose path does not end in a slash.
     */
    public static <T> T buildService(Class<T> service, String baseUrl, Converter.Factory converterFactory) {

        return new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(converterFactory != null ? converterFactory : ResponseConverterFactory.create())
                .build()
                .create(service);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getCached(String key, Class<T> service) {
        // A cleared soft reference yields null, so create builds a new proxy and putCached
        // replaces the stale entry.
        SoftReference softReference = serviceCache.get(key);
        if (softReference != null) {
            T cached = (T) softReference.get();
            if (cached != null) {
                return service.cast(cached);
            }
        }
        return null;
    }

    private static void putCached(String key, Object service) {
        SoftReference<Object> softReference = new SoftReference<>(service);
        serviceCache.put(key, softReference);
    }

}
