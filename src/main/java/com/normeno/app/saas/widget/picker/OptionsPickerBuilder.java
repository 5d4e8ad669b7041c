/*
 * A fluent builder that writes settings into a single library PickerOptions object created in the
 * constructor, and hands that object to a new CustomOptionsPicker on build. Each setter assigns
 * one field and returns the builder for chaining, with no validation.
 * PickerDialogs.showBottomPicker uses it to configure the bottom-sheet list picker.
 */
package com.normeno.app.saas.widget.picker;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class OptionsPickerBuilder {
    private com.bigkoo.pickerview.configure.PickerOptions config;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listener 选中监听
     */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        config = new com.bigkoo.pickerview.configure.PickerOptions(1);
        config.context = context;
        // The listener is stored in the options object, and the picker calls it back with the
        // selected indices.
        config.optionsSelectListener = listener;
    }

    /**
     * 确定按钮文字
     *
     * @param textContentConfirm 确定文字
     */
    public OptionsPickerBuilder setSubmitText(String textContentConfirm) {
        // Label for the confirm button. PickerDialogs passes 确定.
        config.textContentConfirm = textContentConfirm;
        return this;
    }

    /**
     * 取消按钮文字
     *
     * @param textContentCancel 取消文字
     */
    public OptionsPickerBuilder setCancelText(String textContentCancel) {
        config.textContentCancel = textContentCancel;
        return this;
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public OptionsPickerBuilder setCyclic(boolean cyclic) {
        config.isDialog = cyclic;
        return this;
    }

    /**
     * 确定按钮文字颜色
     *
     * @param textColorConfirm 颜色值
     */
    public OptionsPickerBuilder setSubmitColor(int textColorConfirm) {
        config.textColorConfirm = textColorConfirm;
        return this;
    }

    /**
     * 取消按钮文字颜色
     *
     * @param textColorCancel 颜色值
     */
    public OptionsPickerBuilder setCancelColor(int textColorCancel) {
        config.textColorCancel = textColorCancel;
        return this;
    }

    /**
     * 设置选中项文字颜色
     *
     * @param textColorCenter 颜色值
     */
    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        config.backgroundId = textColorCenter;
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundId 颜色值
     */
    public OptionsPickerBuilder setBackgroundColor(int backgroundId) {
        config.bgColorTitle = backgroundId;
        return this;
    }

    /**
     * 设置选项间的间距
     *
     * @param lineSpacingMultiplier 行间距
     */
    public OptionsPickerBuilder setLineSpacing(
            float lineSpacingMultiplier) {
        // Multiplier applied to row spacing. PickerDialogs passes 2.0.
        config.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    /**
     * Each call creates a new picker over the same config object, so pickers built from one
     * builder share its settings.
     */
    public <T> CustomOptionsPicker build() {
        return new CustomOptionsPicker(this.config);
    }

}
