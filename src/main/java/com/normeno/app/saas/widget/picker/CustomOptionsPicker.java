package com.normeno.app.saas.widget.picker;

import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Options picker built by OptionsPickerBuilder. It also hands out its content container, so a
 * caller can lay the picker out itself (PickerDialogs.showBottomPicker pins it to the bottom).
 */
public class CustomOptionsPicker<T> extends OptionsPickerView<T> {

    public CustomOptionsPicker(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }
}
