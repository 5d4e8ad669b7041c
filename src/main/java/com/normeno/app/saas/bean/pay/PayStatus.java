/*
 * Plain holder pairing an integer status code with an extra message string, with no logic.
 */
package com.normeno.app.saas.bean.pay;

public class PayStatus {
    /**
     * 状态码
     */
    public int status;
    /**
     * 额外信息
     */
    public String extraMsg;
}
