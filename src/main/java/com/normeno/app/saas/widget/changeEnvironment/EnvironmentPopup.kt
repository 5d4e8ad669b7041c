/*
 * Setters only store their values; show reads them all and builds a new dialog on each call, so
 * setTitle, setData and setPickerListener must come first.
 */
package com.normeno.app.saas.widget.changeEnvironment

import android.app.Activity
import android.app.AlertDialog

/**
 * Lists the server environments (the current one checked) and hands the one picked to the
 * listener.
 */
class EnvironmentPopup(private val activity: Activity?) {

    interface EnvironmentPickerListener {
        fun onPicker(bean: EnvironmentBean)
    }

    private var title: String? = null
    private var data: List<EnvironmentBean> = emptyList()
    private var current: EnvironmentBean? = null
    private var listener: EnvironmentPickerListener? = null
    private var dialog: AlertDialog? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setData(data: List<EnvironmentBean>, current: EnvironmentBean?) {
        this.data = data
        this.current = current
    }

    fun setPickerListener(listener: EnvironmentPickerListener) {
        this.listener = listener
    }

    /**
     * indexOf compares by data-class equality on every field and yields -1 when current is null or
     * not in the list, which leaves no row checked. Picking a row calls the listener but does not
     * close the dialog; dismiss closes the dialog from the latest show.
     */
    fun show() {
        val names = data.map { it.name }.toTypedArray()
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(names, data.indexOf(current)) { _, which -> listener?.onPicker(data[which]) }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
