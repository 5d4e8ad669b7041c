/*
 * Builds a sectioned workbench menu in which header entries show a group title and the other
 * entries show a permission's name and icon. The adapter routes header entries through
 * convertHeader to bindHeader and the rest through convert to bindItem. Each item entry carries
 * its PermissionInfoBean in t.
 */
package com.normeno.app.saas.ui.adapter.workbench

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.user.PermissionInfoBean
import com.normeno.app.saas.bean.workbench.MenuGroupForWorkBench
import me.jessyan.autosize.utils.AutoSizeUtils
import android.widget.LinearLayout
import android.view.ViewGroup

class SectionAdapter : BaseSectionQuickAdapter<MenuGroupForWorkBench, BaseViewHolder> {

    /**
     * The constructor takes the item layout first, but super receives the header layout first, so
     * the arguments are passed in swapped order.
     */
    constructor(layoutResId: Int, sectionHeadResId: Int, data: MutableList<MenuGroupForWorkBench>?) : super(
        sectionHeadResId,
        layoutResId,
        data
    )

    override fun convert(helper: BaseViewHolder, item: MenuGroupForWorkBench) {
        bindItem(helper, item)
    }

    override fun convertHeader(helper: BaseViewHolder, item: MenuGroupForWorkBench) {
        bindHeader(helper, item)
    }

    protected fun bindHeader(helper: BaseViewHolder, item: MenuGroupForWorkBench) {
        helper.setText(R.id.header, item.header)
        // Only the header at position 0 gets a 26dp top margin. The new WRAP_CONTENT params
        // replace the view's existing ones; a header elsewhere gets no top margin.
        if (helper.layoutPosition == 0) {
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 26f)
            helper.itemView.layoutParams = layoutParams
            helper.itemView.requestLayout()
        } else {
            (helper.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
        }
    }

    protected fun bindItem(helper: BaseViewHolder, item: MenuGroupForWorkBench) {
        // The cast is unchecked, so it throws if t is null or holds any other type.
        val permission = item.t as PermissionInfoBean
        //名称超过5个字时，在第5个字后换行，分成两行显示
        val source = permission.name
        val len = source.length
        if (len > 5) {
            // A 7-character name becomes its first 5 characters, a newline, then the last 2. A
            // name of exactly 5 characters stays on one line.
            helper.setText(R.id.home_function_text, source.substring(0, 5) + "\n" + source.substring(5, len))
        } else {
            helper.setText(R.id.home_function_text, source)
        }
        val iconUrl = permission.icon
        if (!iconUrl.isNullOrEmpty()) {
            val ivIcon = helper.getView<ImageView>(R.id.home_function_iv)
            // normalIcon is shown while the remote icon loads and again if the load fails.
            val options = RequestOptions().placeholder(permission.normalIcon)
                .error(permission.normalIcon)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            // The URL is trimmed before loading, so surrounding whitespace does not reach the
            // request.
            Glide.with(context).applyDefaultRequestOptions(options).load(iconUrl.trim()).into(ivIcon)
        } else {
            // A null or empty URL skips Glide and shows the local normalIcon directly.
            helper.setImageResource(R.id.home_function_iv, permission.normalIcon)
        }
    }
}
