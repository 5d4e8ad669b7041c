package com.normeno.app.saas.bean.workbench

import com.chad.library.adapter.base.entity.SectionEntity
import com.normeno.app.saas.bean.user.PermissionInfoBean

/**
 * Each entry is either a section header holding a group title, or an item wrapping one
 * PermissionInfoBean.
 */
class MenuGroupForWorkBench : SectionEntity<PermissionInfoBean> {


    /**
     * A normal SectionEntity.
     *
     * @param t The object.
     */
    constructor(t: PermissionInfoBean?) : super(t)

    /**
     * A SectionHeader.
     *
     * @param header Title of the group.
     */
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
}
