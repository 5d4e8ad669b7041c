/*
 * convert runs on each bind and sets both the name and the checkbox from the item, so a recycled
 * row never keeps another location's check.
 */
package com.normeno.app.saas.widget.popwindow.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.check.CheckLocationBean;

import android.widget.CheckBox;

import java.util.List;

/**
 * Rows of SelectStoreLocationPopup: a checkbox that shows whether the location is selected, and
 * its name.
 */
public class StoreLocationAdapter extends BaseQuickAdapter<CheckLocationBean, BaseViewHolder> {

    public StoreLocationAdapter(int layoutResId, List<CheckLocationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CheckLocationBean item) {
        holder.setText(R.id.item_store_name, item.getName());
        // No listener is set on the box here; it mirrors isSelected as of the last bind.
        CheckBox checkBox = holder.getView(R.id.item_store_cb);
        checkBox.setChecked(item.isSelected());
    }
}
