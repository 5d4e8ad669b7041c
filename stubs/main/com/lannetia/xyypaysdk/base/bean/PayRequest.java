// Stand-in for the pay SDK's PayRequest (com.lannetia.xyypaysdk.base.bean): the fields of a pay
// request posted to the cashier gateway.
package com.lannetia.xyypaysdk.base.bean;

public class PayRequest {

    private String channel;
    private String mapJson;
    private String payMode;
    private String payNo;

    public String getChannel() {
        return channel;
    }

    public String getMapJson() {
        return mapJson;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayNo() {
        return payNo;
    }
}
