/*
 * Renders permission entries as icon-and-name rows in item_personal_func. convert hands each row
 * to bindPermissionItem. That method loads a remote icon through Glide when the item has one, and
 * otherwise shows the item's bundled normalIcon resource.
 */
package com.normeno.app.saas.ui.adapter.personal

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.user.PermissionInfoBean

class PersonalAdapter() : BaseQuickAdapter<PermissionInfoBean, BaseViewHolder>(R.layout.item_personal_func){
    override fun convert(helper: BaseViewHolder, item: PermissionInfoBean) {
        bindPermissionItem(helper, item)
    }

    protected fun bindPermissionItem(helper: BaseViewHolder, item: PermissionInfoBean) {
        helper.setText(R.id.item_func_content, item.name)
        val mIcon = helper.getView<ImageView>(R.id.item_func_icon)
        val image = item.icon
        // A null or empty icon string skips the network load and goes straight to the local
        // resource.
        if (image != null && image.isNotEmpty()) {
            // normalIcon serves as the placeholder during loading and as the fallback if the load
            // fails; RESOURCE caching keeps the decoded image on disk rather than the raw
            // download.
            var options = RequestOptions().apply {
                placeholder(item.normalIcon)
                error(item.normalIcon)
                diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            }
            // The URL is trimmed so that leading or trailing whitespace does not break the
            // request.
            Glide.with(context).applyDefaultRequestOptions(options).load(image.trim())
                .into(mIcon)
        } else {
            helper.setImageResource(R.id.item_func_icon, item.normalIcon)
        }
    }

}
