/*
 * Builds signed request bodies. Caller fields collect in a key-sorted map, are serialized to JSON
 * by Gson with nulls kept, and are signed by SignUtils with the static signKey. The result is
 * wrapped in an envelope holding data (the JSON text), sign, client and, when the stored user has
 * one, token. JSON bodies, form bodies and toJson all serialize that envelope. File uploads skip
 * it and build a multipart body finished through FileBuilder.
 */
package com.normeno.app.saas.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.data.net.sign.SignUtils;
import com.normeno.lib.log.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * desc：Request 参数
 */
public class RequestParams {
    /**
     * Shared by every Builder and passed unchanged to SignUtils.sign.
     */
    private static String signKey = "";
    private static Gson gson = new GsonBuilder().serializeNulls().create();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @desc parameter builder
     */
    public static class Builder {
        /**
         * 真正的参数
         */
        Map<String, Object> params = new TreeMap<>();

        /**
         * 将参数签名请求
         */
        Map<String, Object> signedParams = new TreeMap<>();

        /**
         * Replaces the internal TreeMap with the caller's own map, which later param calls then
         * modify; key order in the signed JSON then follows that map instead of sorted order.
         */
        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * Empty or null keys and null values are dropped silently; a repeated key overwrites the
         * earlier value.
         */
        public Builder param(String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder put(String key, Object value) {
            return param(key, value);
        }

        public Builder add(String key, Object value) {
            return param(key, value);
        }

        public Builder addParam(String key, Object value) {
            return param(key, value);
        }

        public RequestBody build() {
            return buildJsonBody();
        }

        public RequestBody buildBody() {
            return buildJsonBody();
        }

        public RequestBody jsonBody() {
            return buildJsonBody();
        }

        /**
         * The signed envelope as JSON text, for requests made outside Retrofit.
         */
        public String signBody() {
            return toJson();
        }

        /**
         * A multipart upload of the file (part "file"), to which form fields can be added.
         */
        public FileBuilder addFile(File file) {
            // Fields collected through param are not carried into the multipart body; only
            // FileBuilder.addParam adds form fields.
            return new FileBuilder(toMultipart(file));
        }

        public RequestBody buildFormBody() {
            // The content is the same JSON envelope text as buildJsonBody; only the declared media
            // type differs.
            Map<String, Object> signedParams = buildSignedParams();

            String content = gson.toJson(signedParams);
            return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), content);
        }

        /**
         * Signs the bare params JSON without the envelope, and returns an empty string if either
         * signing exception occurs.
         */
        public String sign(){
            String content = "" + gson.toJson(params);
            try {
                return SignUtils.sign(content, signKey);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return "";
        }

        public RequestBody buildJsonBody() {
            Map<String, Object> signedParams = buildSignedParams();

            String json = gson.toJson(signedParams);

            return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        }

        public String toJson(){
            Map<String, Object> signedParams = buildSignedParams();
            return gson.toJson(signedParams);
        }

        /**
         * If serialization or signing throws, neither data nor sign is added, because the
         * exception comes before the first addSignedParam; client and token are still added. The
         * map persists between calls, so a repeated build overwrites data and sign but keeps an
         * earlier token when the current one is empty.
         */
        private Map<String, Object> buildSignedParams() {
            try {
                String content = gson.toJson(params);
                String signMsg = SignUtils.sign(content, signKey);

                // addSignedParam skips null values, so a null signature leaves the sign entry out.
                addSignedParam("data", content)
                        .addSignedParam("sign", signMsg);
            } catch (IOException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // Runs after data and sign, so a client entry added earlier through addSignedParam is
            // always replaced, and token is replaced whenever the stored token is non-empty.
            addCommonParams();
            return signedParams;
        }

        //添加通用参数
        private void addCommonParams() {
            String token = AppPreferences.getInstance().getUserInfo().getToken();
            signedParams.put("client", "android");
            if (!StringUtils.isEmpty(token)) {
                signedParams.put("token", token);
            }
        }

        /**
         * Adds extra envelope entries beside data and sign; entries named data or sign are
         * overwritten during building when signing succeeds.
         */
        public Builder addSignedParam(String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                signedParams.put(key, value);
            }
            return this;
        }

        //上传文件
        public MultipartBody.Builder toMultipart(File file) {
            List<File> imgFiles = new ArrayList<>();
            imgFiles.add(file);
            MultipartBody.Builder builder = new MultipartBody.Builder();
            for (int i = 0; i < imgFiles.size(); i++) {
                File imgFile = imgFiles.get(i);
                // Every file is sent as image/png, whatever its real content, under the part name
                // file with its own file name.
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/png"), imgFile);
                builder.addFormDataPart("file", imgFile.getName(), imageBody);
            }
            // FileBuilder.setType can override this FORM type later.
            builder.setType(MultipartBody.FORM);
            return builder;
        }

    }

    /**
     * A multipart upload being built: the file part plus form fields.
     */
    public static class FileBuilder {
        /**
         * Each addParam appends a new part, so a repeated key produces repeated parts rather than
         * replacing one.
         */
        private final MultipartBody.Builder builder;

        FileBuilder(MultipartBody.Builder builder) {
            this.builder = builder;
        }

        public FileBuilder addParam(String key, String value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                builder.addFormDataPart(key, value);
            }
            return this;
        }

        public FileBuilder setType(MediaType type) {
            builder.setType(type);
            return this;
        }

        public MultipartBody build() {
            return builder.build();
        }

        public MultipartBody buildFileBody() {
            return build();
        }
    }

}
