/*
 * Binds each CheckDrugBean into an item_add_check row. Name, specification, manufacturer, lot,
 * expiry, location and stock go into their text views, and the check box mirrors isSelected. The
 * constructor's type decides whether the lot and expiry views show. The type is fixed for the
 * adapter's lifetime, so every row follows the same branch.
 */
package com.normeno.app.saas.ui.adapter.check

import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckDrugBean
import java.text.DecimalFormat

/**
 * When type is 0 (count by lot), the batch and expiry views are shown and the location view gets a
 * start margin; any other type hides batch and expiry.
 */
class AddCheckAdapter(private val type: Int) : BaseQuickAdapter<CheckDrugBean, BaseViewHolder>(R.layout.item_add_check) {

    /**
     * Formats stock with at most three decimals and no trailing zeros, so 12.5 prints as 12.5 and
     * 3.0 as 3.
     */
    private var df: DecimalFormat = DecimalFormat("0.###")

    override fun convert(helper: BaseViewHolder, item: CheckDrugBean) {
        renderItem(helper, item)
    }

    protected fun renderItem(helper: BaseViewHolder, item: CheckDrugBean) {
        val cb: CheckBox = helper.getView(R.id.item_add_check_cb)
        val locationTv: TextView = helper.getView(R.id.item_add_check_store_location)
        helper.setText(R.id.item_add_check_name, item.productName)
        helper.setText(R.id.item_add_check_specifications, item.attributeSpecification)
        helper.setText(R.id.item_add_check_company, item.manufacturer)
        helper.setText(R.id.item_add_check_batch, item.lotNumber)
        helper.setText(R.id.mDrugDateTv, item.productEndDate)
        locationTv.text = item.positionname
        helper.setText(R.id.item_add_check_num, "${df.format(item.stockNumber)}")
        // isSelected must be non-null when a row binds, or the bind throws.
        cb.isChecked = item.isSelected!!
        if (type == 0) {
            helper.setGone(R.id.item_add_check_batch,false)
            helper.setGone(R.id.mDrugDateTv,false)

            val layoutParams: ConstraintLayout.LayoutParams = locationTv.layoutParams as ConstraintLayout.LayoutParams
            // SmartUtil.dp2px turns 10 dp into pixels by screen density, so a screen with density
            // 3 gives 30 px.
            layoutParams.marginStart = SmartUtil.dp2px(10f)
            locationTv.layoutParams = layoutParams
            locationTv.requestLayout()
        }else{
            helper.setGone(R.id.item_add_check_batch,true)
            helper.setGone(R.id.mDrugDateTv,true)
        }
    }

}
