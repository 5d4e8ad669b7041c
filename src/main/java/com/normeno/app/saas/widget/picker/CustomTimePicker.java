/*
 * Hands the builder's options straight to TimePickerView and adds nothing, so it behaves exactly
 * as that picker.
 */
package com.normeno.app.saas.widget.picker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * Time picker built by TimePickerBuilder.
 */
public class CustomTimePicker extends TimePickerView {

    public CustomTimePicker(PickerOptions pickerOptions) {
        super(pickerOptions);
    }
}
