// Stand-in for the pay SDK's RequestCallback (com.lannetia.xyypaysdk.base.callback): the answer of
// a cashier gateway request.
package com.lannetia.xyypaysdk.base.callback;

public interface RequestCallback {

    void onSuccess(String result);

    void onFailure(String code, String msg);
}
