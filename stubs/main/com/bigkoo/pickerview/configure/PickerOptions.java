// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the settings a picker is
// built from. The builders (the library's and the app's own copies) write these public fields directly.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    /** Time picker columns shown: year, month, day, hours, minutes, seconds. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;
    /** true: one label beside each column; false: the label follows every value. */
    public boolean isCenterLabel = true;

    public Context context;
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public String textContentTitle = "";
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = Color.BLACK;
    public int bgColorWheel = Color.WHITE;
    public int bgColorTitle = 0xFFF5F5F5;
    /** Colour of the layer behind the picker (dims the screen). */
    public int backgroundId = 0xB0000000;
    public float lineSpacingMultiplier = 1.6f;
    /** true: the picker lives in its own Dialog; false: it is laid over the Activity's content. */
    public boolean isDialog;

    public PickerOptions(int buildType) {
        // Both types (TYPE_PICKER_OPTIONS, TYPE_PICKER_TIME) start from the same defaults; the view class decides
        // which columns are built.
    }
}
