// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the callback a time picker
// calls with the confirmed date.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
