// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a picker of up to three linked
// columns (the second column lists options2Items.get(first), the third options3Items.get(first).get(second)).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        initViews();
        wheel1 = addWheel(null);
        wheel2 = addWheel(null);
        wheel3 = addWheel(null);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillColumns(newVal, 0, 0));
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fillColumns(wheel1.getValue(), newVal, 0));
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fillColumns(0, 0, 0);
    }

    public void setSelectOptions(int option1) {
        fillColumns(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fillColumns(option1, option2, option3);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    private void fillColumns(int option1, int option2, int option3) {
        fill(wheel1, options1Items, option1);
        int o1 = wheel1.getValue();
        List<T> second = options2Items == null || options2Items.size() <= o1 ? null : options2Items.get(o1);
        fill(wheel2, second, option2);
        int o2 = wheel2.getValue();
        List<List<T>> thirdGroup = options3Items == null || options3Items.size() <= o1 ? null : options3Items.get(o1);
        fill(wheel3, thirdGroup == null || thirdGroup.size() <= o2 ? null : thirdGroup.get(o2), option3);
    }

    /** Shows items in the column (hidden when there are none) with the given index selected (clamped). */
    private static void fill(NumberPicker wheel, List<?> items, int select) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            wheel.setDisplayedValues(null);
            wheel.setMaxValue(0);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each label here is String.valueOf of the item. The real picker shows
            // getPickerViewText() for items that implement IPickerViewData, and pads Integer items
            // to two digits.
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(select);
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(),
                    wheel3.getValue(), v);
        }
    }
}
