package com.normeno.app.saas.scan.callback;

/**
 * The outcome of decoding a picture file.
 */
public interface DecodeCallback {

    void onDecodeSuccess(String text);

    void onDecodeFailed();
}
