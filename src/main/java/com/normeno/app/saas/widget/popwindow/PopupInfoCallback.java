package com.normeno.app.saas.widget.popwindow;

/**
 * Reports one selection as six separate values; status is the only int.
 */
public interface PopupInfoCallback {
    void onSelect(String skulist, String stype, String shopId, String shopName, int status, String boxLabel);
}
