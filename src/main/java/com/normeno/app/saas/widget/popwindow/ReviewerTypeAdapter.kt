package com.normeno.app.saas.widget.popwindow

import com.normeno.app.saas.bean.check.CheckUserBean
import com.normeno.app.saas.widget.picker.PickerManager

class ReviewerTypeAdapter : PickerManager.SinglePickerAdapter<CheckUserBean>() {
    override fun getStr(type: CheckUserBean): String {
        return type.name!!
    }
}
