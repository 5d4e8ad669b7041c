/*
 * Binds count-sheet summaries from CheckListBean into item_check_list rows: title, user, date,
 * item count, locations, planned loss and overage, total value and reference. mobileState picks
 * the status text and color, with 2 and 1 checked first and any other value treated as not
 * started. Items arrive as Any and are cast to CheckListBean, so other types throw.
 */
package com.normeno.app.saas.ui.adapter.check

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckListBean
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class CheckListAdapter() : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_check_list) {


    private val format = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Quantities keep up to three decimals and prices up to two, so a price of 7.129 prints as
     * 7.13.
     */
    private var df:DecimalFormat = DecimalFormat("0.###")
    private var priceDf:DecimalFormat = DecimalFormat("0.##")

    override fun convert(helper: BaseViewHolder, item: Any) {
        renderItem(helper, item as CheckListBean)
    }

    protected fun renderItem(helper: BaseViewHolder, item: CheckListBean) {
        helper.setText(R.id.mAreaTv, item.titleString)
        helper.setText(R.id.mNameTv, item.ticketUser)
        // Only the first ten characters are shown, with dashes replaced by slashes. Null or
        // shorter times show nothing.
        if ((item.ticketTime?.length?:0) >= 10){
            // A value shaped yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd.
            helper.setText(R.id.mTimeTv, item.ticketTime?.substring(0, 10)?.replace("-", "/"))

        } else {
            helper.setText(R.id.mTimeTv, "")
        }
        // toInt() drops any fractional part of counts rather than rounding.
        helper.setText(R.id.mGoodsCountTv, "${item.counts.toInt()}")
        helper.setText(R.id.mPositionTv, item.positionNames)
        helper.setText(R.id.mLossTv, "损:${df.format(item.planLoss)}")
        helper.setText(R.id.mOverTv, "溢:${df.format(item.planMulti)}")

        val tv: TextView = helper.getView<TextView>(R.id.mStatusTv)
        if (item.mobileState == 2) {  //完成
            tv.setTextColor(ContextCompat.getColor(context,R.color.text_color_999999))
            tv.setText(R.string.check_staus_finish)
        } else if (item.mobileState==1) { //进行中
            tv.setTextColor(ContextCompat.getColor(context,R.color.color_FF7500))
            tv.setText(R.string.check_staus_ing)
        } else { //未开始
            tv.setTextColor(ContextCompat.getColor(context,R.color.color_FF0000))
            tv.setText(R.string.check_staus_unstart)
        }

        // lossTotal uses the two-decimal format, unlike the three-decimal loss and overage figures
        // above.
        helper.setText(R.id.mPriceTv, "损溢 (元) : ${priceDf.format(item.lossTotal)}")
        helper.setText(R.id.mCodeTv, item.pref)

    }
}
