/*
 * Binds each HumitureRecordBean in the list to an item_humiture_record row. bindRecord writes the
 * values before and after regulation through formatted string resources, the goods area and
 * facility names, colours the status text by status code, builds a time label from the create date
 * and period, and sets the row's margins by its position in the list.
 */
package com.normeno.app.saas.ui.adapter.humiture;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.humiture.HumitureResponseBean;
import com.normeno.lib.log.DateUtils;
import com.normeno.lib.log.DensityUtils;

import java.util.List;

public class HumitureRecordListAdapter extends BaseQuickAdapter {
    public HumitureRecordListAdapter(List data) {
        super(R.layout.item_humiture_record, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindRecord(baseViewHolder, (HumitureResponseBean.HumitureRecordBean) o);
    }

    protected void bindRecord(BaseViewHolder baseViewHolder, HumitureResponseBean.HumitureRecordBean bean) {
        baseViewHolder.setText(R.id.tv_value, getContext().getString(R.string.pre_regulation, bean.getTitleString()));
        baseViewHolder.setText(R.id.tv_value_after, getContext().getString(R.string.after_regulation, bean.getTitleStringAfter()));
        baseViewHolder.setText(R.id.tv_area, bean.getGoodsAreaName());
        baseViewHolder.setText(R.id.tv_devices_name, bean.getFacilityName());
        TextView textView = baseViewHolder.getView(R.id.tv_status);
        // Status "2" selects text_color_03B774; every other status, null included, falls to
        // text_color_007AFF.
        if (TextUtils.equals(bean.getStatus(), "2")) {
            textView.setText("");
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color_03B774));
        } else {
            textView.setText("");
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color_007AFF));
        }
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        String date = "";
        // createTime is checked against the yyyy-MM-dd pattern, first for today, then for
        // yesterday, and only other days show the raw createTime; periodTime is appended after a
        // space in all three cases.
        if (DateUtils.isToday(bean.getCreateTime(), "yyyy-MM-dd")) {
            date = "";
        } else if (DateUtils.isYesterday(bean.getCreateTime(), "yyyy-MM-dd")) {
            date = "";
        } else {
            date += bean.getCreateTime();
        }
        tvTime.setText(date + " " + bean.getPeriodTime());

        //当为最后一条数据的时候 listview 边距 设置
        ConstraintLayout rootLayout = baseViewHolder.getView(R.id.rootLayout);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
        // The last row gets a 10dp bottom margin on top of the 10dp top margin every row has; the
        // else branch clears it because a recycled holder may have been the last row before.
        if (baseViewHolder.getAdapterPosition() == getItemCount() - 1) {
            layoutParams.setMargins(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
        } else {
            layoutParams.setMargins(0, DensityUtils.dp2px(10), 0, 0);
        }


    }
}
