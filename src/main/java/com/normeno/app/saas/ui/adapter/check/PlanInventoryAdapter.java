/*
 * List adapter that fills each CheckListBean row by writing its pref value into the bills-number
 * text view.
 */
package com.normeno.app.saas.ui.adapter.check;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.check.CheckListBean;

public class PlanInventoryAdapter extends BaseQuickAdapter {


    public PlanInventoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindBillsNumber(baseViewHolder, (CheckListBean) o);
    }

    /**
     * 编号 字段绑定
     */
    protected void bindBillsNumber(BaseViewHolder baseViewHolder, CheckListBean checkListBean) {
        // A null or empty pref becomes an empty string, so a recycled row never keeps the previous
        // item's number.
        baseViewHolder.setText(R.id.tv_bills_number, TextUtils.isEmpty(checkListBean.getPref()) ? "" : checkListBean.getPref());
    }


}
