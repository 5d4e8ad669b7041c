package com.normeno.app.saas.widget.popwindow.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.normeno.app.saas.R;
import com.normeno.app.saas.widget.popwindow.DateItem;

import java.util.List;

/**
 * Rows of HomeDatePopup: the label of each DateItem, the selected one in the primary colour.
 */
public class PopDateAdapter extends BaseQuickAdapter<DateItem, BaseViewHolder> {

    public PopDateAdapter(int layoutResId, List<DateItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DateItem item) {
        holder.setText(R.id.tv_pop_date, item.getLabel());
        holder.setTextColor(R.id.tv_pop_date, ContextCompat.getColor(getContext(),
                item.isSelected() ? R.color.colorPrimary : R.color.text_color_333333));
    }

    /**
     * Marks the row at position as the only selected one.
     */
    public void setSelectedPosition(int position) {
        List<DateItem> items = getData();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }
}
