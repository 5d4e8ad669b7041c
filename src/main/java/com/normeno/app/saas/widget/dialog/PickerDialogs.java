/*
 * Static helpers that configure, fill and show wheel pickers as dialogs: a date picker, a
 * date-time picker, a three-level cascading picker and single-column lists. Each helper builds a
 * picker through a builder and wraps the caller's listener so the picker's selection callback is
 * forwarded. It then loads the data, clamps the initial selection and calls show. The
 * single-column pickers turn each item into a label with the given formatter, and on selection
 * they map the chosen row back to the original item by index.
 */
package com.normeno.app.saas.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.normeno.app.saas.R;
import com.normeno.lib.log.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerDialogs {

    public interface DateSelectListener {
        void onDateSelected(Date date);
    }


    /**
     * Receives the chosen row index together with the element of the caller's list at that index.
     */
    public interface ItemSelectListener<T> {
        void onItemSelected(int position, T item);
    }

    /**
     * Turns an item into the text shown on its wheel row. It is called once per item before the
     * picker is shown.
     */
    public abstract static class LabelFormatter<T> {
        public abstract String format(T item);
    }

    /**
     * 显示日期选择器
     *
     * @param context
     * @param date     Selected date
     * @param start    Start date
     * @param listener DateSelectListener
     */
    public static void showDatePicker(final Context context, Calendar date, Calendar start, Calendar end, int modifyType, final DateSelectListener listener) {
        // The flags pick wheels in the same six-unit order as the labels in showDateTimePicker.
        // Year, month and day are on by default, and modifyType 0 drops the day.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        if (modifyType == 0) {
            type = new boolean[]{true, true, false, false, false, false};
        }
        // Built with the app's TimePickerBuilder. setRange passes start and end through as the
        // selectable bounds.
        com.normeno.app.saas.widget.picker.CustomTimePicker pickerView = new com.normeno.app.saas.widget.picker.TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                listener.onDateSelected(date);
            }
        }).setTextColorCenter(ContextCompat.getColor(context, R.color.half_transparent))
              .setCyclic(true).setType(type).setCancelText("取消").setSubmitText("确认").setRange(start, end)
              .build();

        // With no date given, the wheels open at the current moment.
        if (date != null) {
            pickerView.setDate(date);
        }else{
            pickerView.setDate(Calendar.getInstance());
        }
        pickerView.show();
    }


    /**
     * 显示省市区地址选择器
     *
     * @param context
     * @param options1Items          省集合
     * @param options2Items          城市集合
     * @param options3Items          区集合
     * @param listener
     */
    public static void showOptionsPicker(Context context, List<String> options1Items,
                                         List<List<String>> options2Items, List<List<List<String>>> options3Items,
                                         int provinceIndex, int cityIndex, int districtIndex,
                                         final OptionsSelectListener listener) {
        //过滤无效数据
        if (options1Items == null || options1Items.size() == 0) return;

        //初始化数据
        com.bigkoo.pickerview.view.OptionsPickerView<String> pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Forwards the three chosen indices. With a null listener, a selection does
                // nothing.
                if (listener != null)
                    listener.onOptionsSelected(options1, option2, options3);
            }
        })
                .setBackgroundId(ContextCompat.getColor(context, R.color.half_transparent))
                .setCancelText("取消")
                .setSubmitText("确认")
                .build();
        // The three lists are parallel: options2Items.get(p) holds the cities of province p, and
        // options3Items.get(p).get(c) holds the districts of city c.
        pvOptions.setPicker(options1Items, options2Items, options3Items);

        // An out-of-range province falls back to the first one. For example, provinceIndex 5 with
        // 3 provinces opens at index 0.
        provinceIndex = (provinceIndex < 0 || provinceIndex >= options1Items.size()) ? 0
                : provinceIndex;
        // cityIndex is checked against the city list of the already-clamped province, so this line
        // must follow the province clamp.
        cityIndex = (cityIndex < 0 || options2Items == null || options2Items.get(provinceIndex) == null ||
                cityIndex >= options2Items.get(provinceIndex).size()) ? 0 : cityIndex;
        // districtIndex is passed on without a range check.
        pvOptions.setSelectOptions(provinceIndex, cityIndex, districtIndex);
        pvOptions.show();
    }


    /**
     * 显示单列选择框
     *
     * @param context
     * @param items
     * @param checkIndex
     * @param listener
     * @param formatter
     * @param <T>
     */
    public static <T> void showSinglePicker(Context context, String title, final List<T> items, int checkIndex,
                                            final ItemSelectListener<T> listener, final LabelFormatter<T> formatter) {
        //过滤无效数据
        if (items == null || items.size() == 0) return;

        //初始化数据
        com.bigkoo.pickerview.view.OptionsPickerView<String> pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index, int option2, int options3, View v) {
                // The wheel index is a position in labels, which mirrors items one to one, so
                // items.get(index) is the element whose label was chosen.
                if (listener != null)
                    listener.onItemSelected(index, items.get(index));
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(ContextCompat.getColor(context, R.color.text_color_A1A5B0))
                .setSubmitColor(ContextCompat.getColor(context, R.color.bg_408AFD))
                .setTitleBgColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setLineSpacingMultiplier(2.0F)
                .setBackgroundId(ContextCompat.getColor(context, R.color.colorWhite))
                .build();

        // Labels keep the order of items so that wheel row i maps back to items.get(i). The
        // formatter must be non-null here.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            labels.add(formatter.format(items.get(i)));

        }
        // A title is set only when the text is non-empty.
        if (!TextUtils.isEmpty(title)) {
            pickerView.setTitleText(title);
        }
        pickerView.setPicker(labels, null, null);
        // An out-of-range checkIndex opens on the first row. For example, -1 or 7 with 5 items
        // both give 0.
        int index = (checkIndex < 0 || checkIndex >= items.size()) ? 0 : checkIndex;
        pickerView.setSelectOptions(index);

        pickerView.show();
    }


    /**
     * Works like showSinglePicker, but it is built with the app's OptionsPickerBuilder into a
     * CustomOptionsPicker whose dialog is pinned to the bottom edge and stretched to the full
     * screen width.
     */
    public static <T> void showBottomPicker(Context context, String title, final List<T> items, int checkIndex,
                                            final ItemSelectListener<T> listener, final LabelFormatter<T> formatter) {
        //过滤无效数据
        if (items == null || items.size() == 0) return;

        //初始化数据
        com.normeno.app.saas.widget.picker.CustomOptionsPicker pickerView = new com.normeno.app.saas.widget.picker.OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index, int option2, int options3, View v) {
                if (listener != null) {

                    listener.onItemSelected(index, items.get(index));
                }
            }
        })
                .setCyclic(true)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(ContextCompat.getColor(context, R.color.text_color_A1A5B0))
                .setSubmitColor(ContextCompat.getColor(context, R.color.bg_408AFD))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setLineSpacing(2.0F)
                .setTextColorCenter(ContextCompat.getColor(context, R.color.colorWhite))
                .build();
        // 弹窗贴底并铺满屏幕宽度
        Dialog dialog = pickerView.getDialog();
        // The window gravity and the content container's layout params both use bottom gravity so
        // the sheet sits at the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

        pickerView.getContentContainer().setLayoutParams(params);
        // The width becomes the full screen width, while the height keeps the window's current
        // value.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), dialog.getWindow().getAttributes().height);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            labels.add(formatter.format(items.get(i)));

        }
        if (!TextUtils.isEmpty(title)) {
            pickerView.setTitleText(title);
        }
        pickerView.setPicker(labels, null, null);
        int index = (checkIndex < 0 || checkIndex >= items.size()) ? 0 : checkIndex;
        pickerView.setSelectOptions(index);

        pickerView.show();
    }

    public interface OptionsSelectListener {
        void onOptionsSelected(int options1, int option2, int options3);
    }


    /**
     * The wheels shown follow type, with the same six-unit order as the labels set below.
     */
    public static void showDateTimePicker(Context context, Calendar date, Calendar start, Calendar end, boolean[] type, final DateSelectListener listener) {
        // A missing start makes the current moment the earliest selectable time.
        if (start == null) {
            start = Calendar.getInstance();
        }
        if (end == null) {
            end = Calendar.getInstance();
            // A missing end falls back to the last day of a fixed year. Calendar months start at
            // 0, so 11 is December.
            end.set(2040, 11, 31);
        }
        com.bigkoo.pickerview.builder.TimePickerBuilder pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                listener.onDateSelected(date);
            }
        });

        pvTime.setType(type).setCancelText("取消").setSubmitText("确认")
              .setBackgroundId(ContextCompat.getColor(context, R.color.half_transparent))
              .setRangDate(start, end)
              .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false);
        if (date != null) {
            pvTime.setDate(date);
        } else {
            pvTime.setDate(Calendar.getInstance());
        }

        // build runs only after setDate, so the initial date is already part of the options the
        // picker is created from.
        pvTime.build().show();
    }
}
