/*
 * Edits a single remark: the "data" extra fills the text box, a counter shows the current length,
 * and submit returns the text under the same "data" key with RESULT_OK.
 */
package com.normeno.app.saas.ui.activity.check

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import com.normeno.app.saas.R
import com.normeno.lib.base.activity.BaseCompatActivity
import com.normeno.lib.widgets.SimpleTextWatcher
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_check_remark.*

class CheckRemarkActivity : BaseCompatActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        DefaultTitleBar.DefaultBuilder(this)
            .setTitle(getString(R.string.title_remark))
            .build()

        mRemarkEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // For a 12-character remark the count text is remark_count formatted with 12.
                mCountTv.text = getString(R.string.remark_count, s.length)
            }
        })

        mSubmitTv.setOnClickListener {
            var intent = Intent()
            intent.putExtra("data", mRemarkEt.text.toString())
            setResult(RESULT_OK, intent)
            finish()
        }

        // The watcher is added first, so this setText also updates the counter for prefilled text;
        // the cursor is then moved to the end.
        mRemarkEt.setText(intent.getStringExtra("data"))
        mRemarkEt.setSelection(mRemarkEt.text.length)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_remark
    }

}
