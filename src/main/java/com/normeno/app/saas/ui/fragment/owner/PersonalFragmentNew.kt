package com.normeno.app.saas.ui.fragment.owner

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.normeno.app.saas.R
import com.normeno.app.saas.browser.BrowserActivity
import com.normeno.app.saas.browser.BrowserConfig
import com.normeno.app.saas.ui.activity.owner.AboutUsActivity
import com.normeno.app.saas.ui.activity.owner.BarCodeShareActivity
import com.normeno.app.saas.ui.activity.owner.ChangePwdActivity
import com.normeno.app.saas.ui.activity.owner.FaceRecognizeActivity
import com.normeno.app.saas.ui.activity.owner.ShopNotificationActivity
import com.normeno.app.saas.ui.adapter.personal.PersonalAdapter
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_personal.*

/**
 * The "my" tab: the store and account on top (the main screen hides its toolbar for this tab),
 * then the functions the account holds under the "my" permission. A function opens its owner
 * screen by its dllName; one with only a URL opens that page in the in-app browser.
 */
class PersonalFragmentNew : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_personal

    override fun initUI(view: View?, savedInstanceState: Bundle?) {
        val userInfo = AppPreferences.getInstance().userInfo
        tv_personal_store.text = userInfo?.drugstoreDto?.drugstoreName
        tv_personal_account.text = userInfo?.loginName

        val adapter = PersonalAdapter()
        adapter.setList(AppPreferences.getInstance().getPermissionByDllName("my")?.childPermissionDtos ?: emptyList())
        adapter.setOnItemClickListener { _, _, position ->
            val function = adapter.getItem(position)
            when (function.dllName) {
                "changePassword" -> startActivity(Intent(mContext, ChangePwdActivity::class.java))
                "barCodeShare" -> startActivity(Intent(mContext, BarCodeShareActivity::class.java))
                "faceRecognize" -> startActivityForResult(Intent(mContext, FaceRecognizeActivity::class.java), 2)
                "shopNotification" -> startActivity(Intent(mContext, ShopNotificationActivity::class.java))
                "aboutUs" -> startActivity(Intent(mContext, AboutUsActivity::class.java))
                else -> if (!function.url.isNullOrEmpty()) {
                    BrowserActivity.start(mContext, BrowserConfig().apply { this.url = function.url })
                }
            }
        }
        rv_personal_func.layoutManager = LinearLayoutManager(mContext)
        rv_personal_func.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The face screen ends with 3 once the face is registered.
        if (requestCode == 2 && resultCode == 3) {
            val userInfo = AppPreferences.getInstance().userInfo
            userInfo.employeeDto.setFaceAuth(true)
            AppPreferences.getInstance().saveUserInfo(userInfo)
        }
    }
}
