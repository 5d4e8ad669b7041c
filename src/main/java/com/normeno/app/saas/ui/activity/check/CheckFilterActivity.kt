/*
 * Shows a full-screen filter page with three two-column grid lists for status, mode and time, each
 * opened on the index passed in the launching intent's "status", "mode" or "time" extra,
 * defaulting to 0. Each list's selection lives in its adapter's checkPostion, which the reset
 * button sets back to 0 and the confirm button reads. Confirm returns the three indices under the
 * same keys with RESULT_OK, so the caller must read them against the list order built in initView.
 */
package com.normeno.app.saas.ui.activity.check

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckFilterBean
import com.normeno.app.saas.ui.adapter.check.CheckFilterAdapter
import com.normeno.app.saas.utils.checkdrug.CheckDrugUtil
import com.normeno.lib.base.activity.BaseCompatActivity
import com.normeno.lib.log.DensityUtils
import com.normeno.lib.widgets.GridSpacingDecoration
import kotlinx.android.synthetic.main.activity_check_fitler.*

class CheckFilterActivity : BaseCompatActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        val checkStatusList = ArrayList<CheckFilterBean>().apply {
            add(CheckFilterBean("全部", ""))
            add(CheckFilterBean("未开始", ""))
            add(CheckFilterBean("已完成", ""))
            add(CheckFilterBean("进行中", ""))
        }
        // A caller that passes back the extras this page returned gets the same selection shown
        // again, since input and result use the same keys.
        mStatusRv.initRecyclerView( checkStatusList, intent.getIntExtra("status", 0))

        val checkModeList = ArrayList<CheckFilterBean>().apply {
            add(CheckFilterBean("全部", ""))
            add(CheckFilterBean("简单", ""))
            add(CheckFilterBean("正常", ""))
            add(CheckFilterBean("动态简单", ""))
            add(CheckFilterBean("动态正常", ""))
        }
        mModeRv.initRecyclerView( checkModeList, intent.getIntExtra("mode", 0))

        val checkTimeList = ArrayList<CheckFilterBean>().apply {
            add(CheckFilterBean("全部", ""))
            add(CheckFilterBean("当天", ""))
            add(CheckFilterBean("近一周", ""))
            add(CheckFilterBean("近一月", ""))
            add(CheckFilterBean("近半年", ""))
        }
        mTimeRv.initRecyclerView(checkTimeList, intent.getIntExtra("time", 0))

        mConfirmTv.setOnClickListener {
            val intent = Intent()
            // These are indices into the lists above, so reordering or inserting entries changes
            // what each returned number means to the caller.
            intent.putExtra("status", (mStatusRv.adapter as CheckFilterAdapter).checkPostion)
            intent.putExtra("mode", (mModeRv.adapter as CheckFilterAdapter).checkPostion)
            intent.putExtra("time", (mTimeRv.adapter as CheckFilterAdapter).checkPostion)
            setResult(RESULT_OK, intent)
            finish()
        }

        mResetTv.setOnClickListener {
            resetChecked()
        }

        // Closing never calls setResult, so the caller gets the default RESULT_CANCELED and any
        // changed selection is dropped.
        mCloseView.setOnClickListener {
            finish()
        }

        val height: Int = CheckDrugUtil.getNavigationBarHeight(this)

        // Keep the root layout clear of the bottom inset
        if(height > 0){
            // The cast assumes the root's parent is a LinearLayout; assigning the params back
            // makes the view lay out again with the new margin.
            val layoutParams : LinearLayout.LayoutParams = mRootLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = height
            mRootLayout.layoutParams = layoutParams
        }
    }

    // Call this only once per list: addItemDecoration adds to any decoration already there, so a
    // second call would double the 15dp spacing.
    private fun RecyclerView.initRecyclerView(list: List<CheckFilterBean>, checkedPostion :Int) {
        val layoutManager = GridLayoutManager(this@CheckFilterActivity, 2)
        val itemDecoration = GridSpacingDecoration(2, DensityUtils.dp2px(15f), DensityUtils.dp2px(15f), false)
        this.layoutManager = layoutManager
        this.addItemDecoration(itemDecoration)
        this.adapter = CheckFilterAdapter(list, checkedPostion)
    }


    // fitsSystemWindows(false) lets content draw under the transparent status bar, and the dark
    // font keeps its icons readable on a light page.
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_fitler
    }

    // Only the adapters change here; nothing is returned until confirm is pressed, and
    // notifyDataSetChanged redraws every row because the old checked row isn't tracked.
    private fun resetChecked() {

        val statusAdapter = mStatusRv.adapter as CheckFilterAdapter
        statusAdapter.checkPostion = 0
        statusAdapter.notifyDataSetChanged()

        val modeAdapter = mModeRv.adapter as CheckFilterAdapter
        modeAdapter.checkPostion = 0
        modeAdapter.notifyDataSetChanged()

        val timeAdapter = mTimeRv.adapter as CheckFilterAdapter
        timeAdapter.checkPostion = 0
        timeAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces the window to full width and height whatever size the theme would give it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overridePendingTransition(R.anim.activity_trans_right_in, R.anim.activity_trans_right_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_trans_right_in, R.anim.activity_trans_right_out)
    }
}
