// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a date/time picker with one
// column per PickerOptions.type flag (year, month, day, hours, minutes, seconds), kept within startDate..endDate.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /** One wheel per field; null where the type flag hides the column. */
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        initViews();
        PickerOptions o = pickerOptions;
        String[] labels = {o.label_year, o.label_month, o.label_day, o.label_hours, o.label_minutes, o.label_seconds};
        for (int i = 0; i < FIELDS.length; i++) {
            if (o.type[i]) {
                final int field = FIELDS[i];
                wheels[i] = addWheel(labels[i]);
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    // a new year or month keeps the day within that month (31 Jan -> 28/29 Feb)
                    int day = selected.get(Calendar.DAY_OF_MONTH);
                    selected.set(Calendar.DAY_OF_MONTH, 1);
                    selected.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    if (field != Calendar.DAY_OF_MONTH) {
                        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    setDate(selected);
                });
            }
        }
        setDate(o.date != null ? o.date : Calendar.getInstance());
    }

    /** Selects the given time (moved into startDate..endDate) in every shown column. */
    public void setDate(Calendar date) {
        long time = date.getTimeInMillis();
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        if (start != null && time < start.getTimeInMillis()) time = start.getTimeInMillis();
        if (end != null && time > end.getTimeInMillis()) time = end.getTimeInMillis();
        selected.setTimeInMillis(time);
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) continue;
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0; // months show as 1..12
            int min = field == Calendar.YEAR ? (start != null ? start.get(Calendar.YEAR) : 1900)
                    : selected.getActualMinimum(field) + offset;
            int max = field == Calendar.YEAR ? (end != null ? end.get(Calendar.YEAR) : 2100)
                    : selected.getActualMaximum(field) + offset;
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setWrapSelectorWheel(false);
            wheel.setValue(selected.get(field) + offset);
        }
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), v);
        }
    }
}
