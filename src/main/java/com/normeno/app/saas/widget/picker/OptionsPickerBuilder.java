package com.normeno.app.saas.widget.picker;

import android.content.Context;

import com.bigkoo.pickerview.d.e;

/**
 * Fluent builder that fills one config object and hands it to CustomOptionsPicker. Each setter
 * returns this so calls can be chained.
 */
public class OptionsPickerBuilder {
    private com.bigkoo.pickerview.c.a_2 config;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listener 选中监听
     */
    public OptionsPickerBuilder(Context context, e listener) {
        // Same config type as TimePickerBuilder, which passes 2 here instead of 1 and stores its
        // listener in a different field.
        config = new com.bigkoo.pickerview.c.a_2(1);
        config.P = context;
        config.a = listener;
    }

    /**
     * 确定按钮文字
     *
     * @param textContentConfirm 确定文字
     */
    public OptionsPickerBuilder setSubmitText(String textContentConfirm) {
        config.Q = textContentConfirm;
        return this;
    }

    /**
     * 取消按钮文字
     *
     * @param textContentCancel 取消文字
     */
    public OptionsPickerBuilder setCancelText(String textContentCancel) {
        config.R_2 = textContentCancel;
        return this;
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public OptionsPickerBuilder setCyclic(boolean cyclic) {
        config.ag = cyclic;
        return this;
    }

    /**
     * 确定按钮文字颜色
     *
     * @param textColorConfirm 颜色值
     */
    public OptionsPickerBuilder setSubmitColor(int textColorConfirm) {
        config.T = textColorConfirm;
        return this;
    }

    /**
     * 取消按钮文字颜色
     *
     * @param textColorCancel 颜色值
     */
    public OptionsPickerBuilder setCancelColor(int textColorCancel) {
        config.U = textColorCancel;
        return this;
    }

    /**
     * 设置选中项文字颜色
     *
     * @param textColorCenter 颜色值
     */
    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        config.ae = textColorCenter;
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundId 颜色值
     */
    public OptionsPickerBuilder setBackgroundColor(int backgroundId) {
        config.X = backgroundId;
        return this;
    }

    /**
     * 设置选项间的间距
     *
     * @param lineSpacingMultiplier 行间距
     */
    public OptionsPickerBuilder setLineSpacing(
            float lineSpacingMultiplier) {
        // This is a multiplier, not pixels; showBottomPicker passes 2.0.
        config.af = lineSpacingMultiplier;
        return this;
    }

    public <T> CustomOptionsPicker build() {
        // The same config object goes to every picker this builder builds, so calling build twice
        // gives both pickers one shared config.
        return new CustomOptionsPicker(this.config);
    }

}
