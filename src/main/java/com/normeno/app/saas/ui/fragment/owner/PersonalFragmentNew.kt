package com.normeno.app.saas.ui.fragment.owner

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.normeno.app.saas.R
import com.normeno.app.saas.browser.BrowserActivity
import com.normeno.app.saas.browser.BrowserConfig
import com.normeno.app.saas.ui.adapter.personal.PersonalAdapter
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_personal.*

/**
 * The "my" tab: the store and account on top (the main screen hides its toolbar for this tab),
 * then the functions the account holds under the "my" permission. A function opens its page in
 * the in-app browser.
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
            val url = adapter.getItem(position).url
            if (!url.isNullOrEmpty()) {
                BrowserActivity.start(mContext, BrowserConfig().apply { this.url = url })
            }
        }
        rv_personal_func.layoutManager = LinearLayoutManager(mContext)
        rv_personal_func.adapter = adapter
    }
}
