/*
 * Centred popup, 80% of screen width, where the user picks an auditor from checkUserList and types
 * a password. A checkbox toggles whether the password is visible. Confirm checks that the password
 * is not empty, encodes it, and passes it with the chosen employeeId to the listener. The order in
 * init matters: widthPop is computed before initView applies it. The back key cannot close the
 * popup, and confirm does not dismiss it.
 */
package com.normeno.app.saas.widget.popwindow

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.normeno.lib.data.util.security.PasswordEncoder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckUserBean
import com.normeno.app.saas.widget.dialog.PickerDialogs
import com.normeno.lib.log.AppUtils
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.widgets.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

class CheckAuditorPassWordPopup(
        context: Context,
        private val checkUserList: MutableList<CheckUserBean>,
        private var onCheckPWDListener: OnCheckPWDListener?
) : BasePopupWindow(context), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var tv_cancel: TextView? = null
    private var tv_confirm: TextView? = null
    private var im_show_pwd: AppCompatCheckBox? = null
    var tv_reviewer_choice_value: RoundTextView? = null
    private var tv_reviewer_choice: ConstraintLayout? = null
    private var edit_text_pwd_value: AppCompatEditText? = null
    private var widthPop: Int = 0
    /**
     * Index into checkUserList of the chosen reviewer. It starts at 0 to match the label set in
     * initData, and the picker updates it.
     */
    var checkoutIndex: Int = 0

    companion object {
        val TAG = CheckAuditorPassWordPopup::class.java.simpleName
    }

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        //定義窗口的寬度
        widthPop = (com.normeno.lib.log.ScreenUtils.getScreenWidth() * 0.8).toInt()
        // Only the cancel button closes the popup; the back key does nothing.
        setBackPressEnable(false)
        initView()
        initData()
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_check_auditor_pw)
    }

    private fun initView() {
        setWidth(widthPop)
        tv_cancel = findViewById<TextView>(R.id.tv_cancel)
        tv_confirm = findViewById<TextView>(R.id.tv_confirm)
        im_show_pwd = findViewById<AppCompatCheckBox>(R.id.im_show_pwd)
        tv_reviewer_choice_value = findViewById<RoundTextView>(R.id.tv_reviewer_choice_value)
        tv_reviewer_choice = findViewById<ConstraintLayout>(R.id.tv_reviewer_choice)
        edit_text_pwd_value = findViewById<AppCompatEditText>(R.id.edit_text_pwd_value)
        tv_confirm?.setOnClickListener(this)
        tv_cancel?.setOnClickListener(this)
        tv_reviewer_choice?.setOnClickListener(this)
        im_show_pwd?.setOnCheckedChangeListener(this)
    }

    private fun initData() {
        // With an empty list the label keeps its layout text, and confirm later sends employeeId
        // 0.
        if (checkUserList.isNotEmpty()) {
            tv_reviewer_choice_value?.text = checkUserList[0].name
        }
    }
    override fun onClick(v: View?) {
        // The keyboard is hidden on every click, even when the click is then ignored.
        AppUtils.hideKeyboard(edit_text_pwd_value)
        // Click handling runs only when ClickUtils.isFastClick() returns true.
        if (com.normeno.lib.log.ClickUtils.isFastClick()) {
            when (v?.id) {
                R.id.tv_cancel -> {
                    cancle()
                }
                R.id.tv_confirm -> {
                    confirm()
                }
                R.id.tv_reviewer_choice -> {
                    showReviewer()
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val editText: AppCompatEditText = edit_text_pwd_value ?: return
        // The checkbox value is not read. The current inputType decides the switch, so any
        // starting type other than text|password turns to password on the first toggle.
        if (editText.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editText.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            editText.inputType =
                    (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }
        // Re-applied after each inputType change so both states use the same font.
        editText.typeface = Typeface.SANS_SERIF
        // Puts the cursor back at the end; assumes the editable text is non-null.
        editText.setSelection(editText.text!!.length)
    }
    private fun showReviewer() {
        // The picker opens on the current selection, and a pick updates both the label and
        // checkoutIndex.
        PickerDialogs.showBottomPicker(context, "", checkUserList, checkoutIndex,
                object : PickerDialogs.ItemSelectListener<CheckUserBean> {
                    override fun onItemSelected(position: Int, option: CheckUserBean) {
                        tv_reviewer_choice_value?.text = option.name
                        checkoutIndex = position
                    }
                }, ReviewerTypeAdapter())
    }

    fun cancle() {
        dismiss()
    }

    fun confirm() {
        // getOrNull gives null for an index out of range, such as 0 on an empty list, and that
        // becomes 0 below.
        val employeeId: Int? = checkUserList.getOrNull(checkoutIndex)?.employeeId
        val pwd: String = edit_text_pwd_value?.text.toString()

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入审核密码")
            return
        }
        // Only the encoded password leaves the popup.
        onCheckPWDListener?.onCheck(PasswordEncoder.encode(pwd), employeeId ?: 0)
    }
}
