/*
 * Binds stock-count rows into item_check_drug, showing actual against recorded quantity, lot,
 * expiry and location. It flags each row whose two quantities differ. The constructor's mode picks
 * the layout variant: modes 1 and 3 hide lot and expiry and show location, while other modes fill
 * in lot and expiry. Items arrive as Any and are cast to CheckDrugBean, so any other type throws
 * ClassCastException.
 */
package com.normeno.app.saas.ui.adapter.check

import android.view.View
import androidx.core.content.ContextCompat
import com.app.rxext.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.lib.widgets.roundview.RoundTextView
import java.text.DecimalFormat

class CheckDrugListAdapter(private val mode: Int) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_check_drug) {
    private var df: DecimalFormat = DecimalFormat("0.###")

    override fun convert(helper: BaseViewHolder, item: Any) {
        renderItem(helper, item as CheckDrugBean)
    }

    protected fun renderItem(helper: BaseViewHolder, item: CheckDrugBean) {
        helper.setText(R.id.mDrugNameTv, item.commonName)
        // Actual count comes first, then inventory, each with up to three decimals; 9.5 and 10
        // show as 9.5/10.
        helper.setText(R.id.mDrugCountTv, "${df.format(item.actualStore)}/${df.format(item.inventory)}")
        helper.setText(R.id.mDrugSpecTv, item.attributeSpecification)
        helper.setText(R.id.mDrugCompanyTv, item.manufacturer)


        if (mode == 1 || mode == 3) {
            helper.getView<View>(R.id.mDrugCodeTv).setVisibility(View.GONE)
            helper.getView<View>(R.id.mDrugDateTv).setVisibility(View.GONE)
            helper.getView<View>(R.id.mDrugPosition).setVisibility(View.VISIBLE)
        } else {
            helper.setText(R.id.mDrugCodeTv, item.lotNumber)
            helper.setText(R.id.mDrugDateTv, item.productEndDate)
        }
        // A null or empty positionname shows the placeholder instead.
        if (item.positionname?.length ?: 0 > 0)
            helper.setText(R.id.mDrugPosition, "${item.positionname}")
        else
            helper.setText(R.id.mDrugPosition, "- -")

        val lossTv: RoundTextView = helper.getView(R.id.mLossTv)
        // Matching counts hide the tag. A higher actual count gets the over label in color_03B774,
        // and a lower one gets the loss label in color_FF5B5B. Text and stroke share the same
        // color.
        if (item.actualStore == item.inventory) {
            lossTv.setVisible(false)
        } else {
            if (item.actualStore > item.inventory) {
                val colorOver = ContextCompat.getColor(context, R.color.color_03B774)
                lossTv.setTextColor(colorOver)
                lossTv.delegate.setStrokeColor(colorOver)
                lossTv.setText(R.string.over)
            } else {
                val colorLoss = ContextCompat.getColor(context, R.color.color_FF5B5B)
                lossTv.setTextColor(colorLoss)
                lossTv.delegate.setStrokeColor(colorLoss)
                lossTv.setText(R.string.loss)
            }
            lossTv.setVisible(true)
        }
    }
}
