/*
 * Gson fills this envelope. The Rx transformers branch on isSuccess and turn any other code into a
 * BaseException carrying code and msg.
 */
package com.normeno.lib.data.protocol;

/**
 * The server's reply envelope: {"code": int, "msg": string, "result": T}; code 0 is success.
 */
public class BaseResponseBean<T> {

    public static final int SUCCESS = 0;

    /**
     * An int defaults to 0, so a reply with no "code" field counts as success.
     */
    private int code;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
