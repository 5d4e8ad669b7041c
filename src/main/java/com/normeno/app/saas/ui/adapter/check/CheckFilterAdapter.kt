/*
 * Shows filter options as a single-choice list. A click stores the tapped position and redraws
 * every row, and the bind highlights only the row whose position equals the stored one.
 */
package com.normeno.app.saas.ui.adapter.check

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckFilterBean
import com.normeno.lib.widgets.roundview.RoundTextView

class CheckFilterAdapter(checkFilterBeans: List<CheckFilterBean>, checkPostion: Int) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_check_filter, checkFilterBeans.toMutableList<Any>()) {

    var checkPostion: Int = 0

    init {
        // The constructor argument replaces the field's initial 0, so the caller picks which
        // option starts highlighted.
        this.checkPostion = checkPostion
        setOnItemClickListener { _, _, position ->
            this.checkPostion = position
            // A full redraw is needed so the previously highlighted row also rebinds and falls
            // back to the plain colors.
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        renderItem(helper, item as CheckFilterBean)
    }

    protected fun renderItem(helper: BaseViewHolder, item: CheckFilterBean) {
        val tvCheck: RoundTextView = helper.getView(R.id.tv_check)
        tvCheck.setText(item.name)
        if (helper.adapterPosition == checkPostion) {
            tvCheck.setBackgroundColor(ContextCompat.getColor(context, R.color.color_E7F3FC))
            tvCheck.setTextColor(ContextCompat.getColor(context, R.color.color_007AFF))
        } else {
            tvCheck.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F5F5F5))
            tvCheck.setTextColor(ContextCompat.getColor(context, R.color.text_color_333333))
        }
    }
}
