/*
 * Callback receiving a password string together with an employee id.
 */
package com.normeno.app.saas.widget.popwindow

interface OnCheckPWDListener {

    fun onCheck(passWord:String,employeeId:Int)

}
