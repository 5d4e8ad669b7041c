/*
 * Converts every Retrofit request body and reply body with one shared Gson. Replies are read by
 * the Gson adapter for the declared return type, and request bodies are written against the
 * declared parameter type and sent as UTF-8 JSON.
 */
package com.normeno.lib.data.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads replies and writes request objects as JSON with Gson.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson = new Gson();

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved here, outside the lambda, so each reply only parses.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                return adapter.read(gson.newJsonReader(body.charStream()));
            } finally {
                // Closed in finally, so a malformed reply still releases the body.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializing by the declared type rather than the value's class keeps generic types such
        // as List<Item> intact.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
