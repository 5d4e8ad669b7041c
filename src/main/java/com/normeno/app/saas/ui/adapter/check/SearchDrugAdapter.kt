/*
 * Binds each CheckDrugBean row of item_check_drug in a drug search list. BaseQuickAdapter calls
 * convert for each visible row, and convert passes the work to bindDrugItem. The mode given at
 * construction decides whether lot number, end date and position are shown, and the shared df
 * formats the inventory count.
 */
package com.normeno.app.saas.ui.adapter.check

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.lib.widgets.roundview.RoundTextView
import java.text.DecimalFormat

class SearchDrugAdapter(var mode: Int) : BaseQuickAdapter<CheckDrugBean, BaseViewHolder>(R.layout.item_check_drug) {
    /**
     * Shows inventory with at most three decimals and drops trailing zeros, so 12.5 becomes "12.5"
     * and 4.0 becomes "4".
     */
    var df: DecimalFormat = DecimalFormat("0.###")


    override fun convert(helper: BaseViewHolder, item: CheckDrugBean) {
        bindDrugItem(helper, item)

    }

    protected fun bindDrugItem(helper: BaseViewHolder, item: CheckDrugBean) {
        helper.setText(R.id.mDrugNameTv, item.commonName)
        helper.setText(R.id.mDrugCountTv, df.format(item.inventory))
        helper.setText(R.id.mDrugSpecTv, item.attributeSpecification)
        helper.setText(R.id.mDrugCompanyTv, item.manufacturer)
        // Modes 1 and 3 hide lot number, end date and position; any other mode fills them from the
        // item.
        if (mode == 1 || mode == 3) {
            helper.getView<View>(R.id.mDrugCodeTv).visibility = View.GONE
            helper.getView<View>(R.id.mDrugDateTv).visibility = View.GONE
            helper.getView<View>(R.id.mDrugPosition).visibility = View.GONE
        } else {
            helper.setText(R.id.mDrugCodeTv, item.lotNumber)
            helper.setText(R.id.mDrugDateTv, item.productEndDate)
            helper.setText(R.id.mDrugPosition, item.positionname)
        }
        // The loss label is hidden in every mode.
        helper.getView<RoundTextView>(R.id.mLossTv).visibility = View.GONE
    }
}
