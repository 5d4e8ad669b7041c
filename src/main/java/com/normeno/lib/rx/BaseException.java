package com.normeno.lib.rx;

/**
 * A reply whose code is not success, with that code and the server's message.
 */
public class BaseException extends RuntimeException {

    private final int code;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
