package com.normeno.app.saas.bean.home

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab of the home reports.
 */
class HomeTabBean(val title: String) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
