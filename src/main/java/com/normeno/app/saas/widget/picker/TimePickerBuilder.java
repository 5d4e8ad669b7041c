/*
 * A fluent builder for CustomTimePicker. The constructor creates one library PickerOptions holding
 * the context and a time-select listener, each setter writes one field and returns this, and build
 * passes that same options object to a new picker. PickerDialogs.showDatePicker chains it with
 * range, wheel type and button text.
 */
package com.normeno.app.saas.widget.picker;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerBuilder {
    private com.bigkoo.pickerview.configure.PickerOptions config;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listener 选中监听
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        config = new com.bigkoo.pickerview.configure.PickerOptions(2);
        config.context = context;
        config.timeSelectListener = listener;
    }

    /**
     * 确定按钮文字
     *
     * @param textContentConfirm 确定文字
     */
    public TimePickerBuilder setSubmitText(String textContentConfirm) {
        config.textContentConfirm = textContentConfirm;
        return this;
    }

    /**
     * 取消按钮文字
     *
     * @param textContentCancel 取消文字
     */
    public TimePickerBuilder setCancelText(String textContentCancel) {
        config.textContentCancel = textContentCancel;
        return this;
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public TimePickerBuilder setCyclic(boolean cyclic) {
        config.isDialog = cyclic;
        return this;
    }

    /**
     * @param type 设置显示的时间单位
     */
    public TimePickerBuilder setType(boolean[] type) {
        // The array is stored by reference, so later changes the caller makes to it reach these
        // options.
        config.type = type;
        return this;
    }


    /**
     * 设置起始时间和终止时间
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public TimePickerBuilder setRange(Calendar startDate, Calendar endDate) {
        // Both Calendars are stored as given, without a check that start comes before end.
        config.startDate = startDate;
        config.endDate = endDate;
        return this;
    }

    /**
     * 设置中间文字颜色
     *
     * @param textColorCenter 颜色值
     */

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        config.backgroundId = textColorCenter;
        return this;
    }

    /**
     * Each call makes a new picker around the same options object.
     */
    public CustomTimePicker build() {
        return new CustomTimePicker(this.config);
    }

}
