/*
 * Labels each CheckUserBean by its name in the reviewer picker.
 */
package com.normeno.app.saas.widget.popwindow

import com.normeno.app.saas.bean.check.CheckUserBean
import com.normeno.app.saas.widget.dialog.PickerDialogs

class ReviewerTypeAdapter : PickerDialogs.LabelFormatter<CheckUserBean>() {
    override fun format(item: CheckUserBean): String {
        // Throws if a reviewer has a null name.
        return item.name!!
    }
}
