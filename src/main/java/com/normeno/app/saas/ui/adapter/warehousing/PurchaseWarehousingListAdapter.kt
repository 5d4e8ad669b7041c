/*
 * Fills each purchase receipt row with supplier, receipt number, formatted total, time and a
 * colored status label; convert hands every row to bindItem, which picks the label and color from
 * the status code.
 */
package com.normeno.app.saas.ui.adapter.warehousing

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.constant.PurchaseWarehousingStatus
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingList
import java.text.DecimalFormat

/**
 *
 * 描述：采购収货单列表适配器
 *
 */
class PurchaseWarehousingListAdapter :
    BaseQuickAdapter<PurchaseWarehousingList, BaseViewHolder>(R.layout.item_purchase_warehousing_list) {

    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 12.50 shows as "12.5"
     * and 12.0 as "12".
     */
    private val priceDf = DecimalFormat("0.##")

    override fun convert(helper: BaseViewHolder, item: PurchaseWarehousingList) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: PurchaseWarehousingList) {
        helper.setText(R.id.tv_pharmacy_name, item.supplierName)
        helper.setText(R.id.tv_order_number, "收货单号：${item.billNo}")
        helper.setText(R.id.tv_totle_price, "总金额：${priceDf.format(item.taxAmountSum)}")
        val detailStr = helper.getView<TextView>(R.id.tv_status)
        var timeStr = item.billTime
        // Zero means no color was chosen; only codes "03" and "02" set one.
        var color = 0
        var status = ""
        if (item.status == "03") {
            color = ContextCompat.getColor(context, R.color.color_F46509)
            status = PurchaseWarehousingStatus.statusMap[item.status] ?: ""
        } else if (item.status == "02") {
            // Only status "02" adds the reviewer name after the bill time on the same line.
            timeStr += " 复核人：${item.billingUser}"
            status = PurchaseWarehousingStatus.statusMap[item.status] ?: ""
            color = ContextCompat.getColor(context, R.color.color_408AFD)
        }
        helper.setText(R.id.tv_time, timeStr)
        detailStr.text = status
        // For any other status the label is empty and the TextView keeps its current text color.
        if (color != 0) {
            detailStr.setTextColor(color)
        }
    }
}
