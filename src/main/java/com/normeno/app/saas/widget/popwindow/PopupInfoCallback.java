package com.normeno.app.saas.widget.popwindow;

/**
 * Reports one selection as six separate values; type is the only int.
 */
public interface PopupInfoCallback {
    void onSelect(String timeName, String startDate, String endDate, String storeName, int type, String organSign);
}
