// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the callback an options picker
// calls with the confirmed column indices.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
