package com.normeno.app.saas.bean.workbench

import com.chad.library.adapter.base.entity.SectionEntity
import com.normeno.app.saas.bean.user.PermissionInfoBean

/**
 * Each entry is either a section header holding a group title, or an item wrapping one
 * PermissionInfoBean.
 */
class MenuGroupForWorkBench : SectionEntity {

    override val isHeader: Boolean
    var header: String? = null
    var t: PermissionInfoBean? = null

    /**
     * A normal SectionEntity.
     *
     * @param t The object.
     */
    constructor(t: PermissionInfoBean?) {
        this.isHeader = false
        this.t = t
    }

    /**
     * A SectionHeader.
     *
     * @param header Title of the group.
     */
    constructor(isHeader: Boolean, header: String?) {
        this.isHeader = isHeader
        this.header = header
    }
}
