/*
 * Builds a report-search filter popup where the user picks a preset range tag, or a custom start
 * and end date by month or by day, and can optionally pick a store; confirm hands all choices to a
 * PopupInfoCallback and dismisses. The init block inflates the layout and sets the picker bounds,
 * initView binds views and listeners, and onClick dispatches every tap. Shared state is type, the
 * two Calendars, organSign and the start and end texts, whose placeholder strings mark a date as
 * not yet picked. updateLimit shows limit_time when the span is too long, and confirm refuses
 * while it is visible.
 */
package com.normeno.app.saas.widget.popwindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normeno.app.saas.R
import com.normeno.app.saas.ui.activity.search.HomeSearchActivity
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.app.saas.widget.dialog.PickerDialogs
import com.normeno.lib.log.DateUtils
import com.normeno.lib.log.ToastUtils
import razerdp.basepopup.BasePopupWindow
import java.util.Calendar
import java.util.Date

/**
 * Description：首页搜索弹窗popupWindow
 */
class HomeSearchPopup(context: Context, storeSearch: Boolean, onHomeSearchListener: PopupInfoCallback) : BasePopupWindow(context),
    View.OnClickListener {
    var searchYesterdayTv: TextView? = null
    var searchLimit: TextView? = null
    var searchSevenTv: TextView? = null
    var searchThirtyTv: TextView? = null
    var limit_time: TextView? = null
    var searchHalfYearTv: TextView? = null
    var searchStoreName: TextView? = null
    var searchCustomTv: TextView? = null
    var searchTimeCl: ConstraintLayout? = null
    var searchNameCl: ConstraintLayout? = null//搜索名称布局
    var searchStartTime: TextView? = null
    var searchEndTime: TextView? = null
    var searchStoreNameTv: TextView? = null
    var tvReset: TextView? = null
    var tvConfirm: TextView? = null
    /**
     * Holds the five range tags. setTimeSelectView leaves exactly one selected, and confirm sends
     * the label text of the selected tag.
     */
    var timeGroup = ArrayList<TextView?>()
    /**
     * An empty value means no store is chosen. reset clears it, and setSearchStoreName fills it
     * in.
     */
    var organSign = ""//门店ID
    /**
     * 0 shows dates as yyyy-MM with a 12-month span limit. 1 shows them as yyyy-MM-dd with a
     * 31-day limit.
     */
    var type: Int = 0//默认按月
    /**
     * The date setters change this Calendar in place, while resetTime replaces it with a new
     * instance set to now.
     */
    private var defaultStartDate = Calendar.getInstance()//默认开始时间
    private var defaultEndDate = Calendar.getInstance()//默认结束时间
    private var minDate = Calendar.getInstance()
    private var maxDate = Calendar.getInstance()
    /**
     * This is assigned from the constructor before initView reads it with !!.
     */
    private var storeSearch: Boolean? = true//是否显示门店搜索
    var onHomeSearchListener: PopupInfoCallback? = null//弹窗弹出回调监听

    init {
        // The content view must be set before initView, because findViewById looks up views inside
        // it.
        setContentView(onCreateContentView())
        // minDate and maxDate are passed as the picker bounds: 1900-01-01 and one month from
        // today. In the same argument positions, the start picker gets the current end date and
        // the end picker gets the current start date.
        minDate?.time = DateUtils.parseDate("1900-01-01", "yyyy-MM-dd") //最小选择日期
        // Now plus one month, so a popup created on the 15th of one month allows end dates up to
        // the 15th of the next.
        maxDate.add(Calendar.MONTH, 1) //最大选择日期
        this.onHomeSearchListener = onHomeSearchListener
        // Taps outside the popup do not close it, but the back key does because of the next call.
        setOutSideDismiss(false)//是否应用外部点击消失
        this.storeSearch = storeSearch
        setBackPressEnable(true)
        // This runs last, so storeSearch already holds the constructor value when initView decides
        // whether to hide the store row.
        initView()
    }

    fun onCreateContentView(): View {
        //pop在xml中的根布局
        return createPopupById(R.layout.pop_home_search)
    }

    private fun initView() {
        searchYesterdayTv = findViewById(R.id.search_yesterday_tv)
        searchLimit = findViewById(R.id.search_limit)
        searchSevenTv = findViewById(R.id.search_seven_tv)
        searchThirtyTv = findViewById(R.id.search_thirty_tv)
        limit_time = findViewById(R.id.limit_time)
        searchHalfYearTv = findViewById(R.id.search_half_year_tv)
        searchStoreName = findViewById(R.id.search_store_name)
        searchCustomTv = findViewById(R.id.search_custom_tv)
        searchTimeCl = findViewById(R.id.search_time_cl)
        searchNameCl = findViewById(R.id.search_name_cl)
        searchStartTime = findViewById(R.id.search_start_time)
        searchEndTime = findViewById(R.id.search_end_time)
        searchStoreNameTv = findViewById(R.id.search_store_name_tv)
        tvReset = findViewById(R.id.tv_reset)
        tvConfirm = findViewById(R.id.tv_confirm)
        timeGroup.add(searchYesterdayTv)
        timeGroup.add(searchSevenTv)
        timeGroup.add(searchThirtyTv)
        timeGroup.add(searchHalfYearTv)
        timeGroup.add(searchCustomTv)
        // Seven days is the initial tag, the same one that reset restores.
        searchSevenTv?.isSelected = true
        for (view in timeGroup) {
            view?.setOnClickListener(this)
        }
        // Both the label and the clickable row are hidden, so the store search activity cannot be
        // opened.
        if (!storeSearch!!) {
            searchStoreName?.visibility = View.GONE
            searchNameCl?.visibility = View.GONE
        }
        searchStartTime?.setOnClickListener(this)
        searchEndTime?.setOnClickListener(this)
        tvReset?.setOnClickListener(this)
        tvConfirm?.setOnClickListener(this)
        searchNameCl?.setOnClickListener(this)
        searchLimit?.setOnClickListener(this)
    }

    /**
     * Preset tags hide the custom date row but keep any dates already picked, and confirm still
     * sends those texts.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.search_yesterday_tv -> {//昨天
                setTimeSelectView(v)
                AnalyticsUtils.track("num_Yesterday")
                searchTimeCl?.visibility = View.GONE
            }
            R.id.search_seven_tv -> {//7天内
                setTimeSelectView(v)
                AnalyticsUtils.track("num_7")
                searchTimeCl?.visibility = View.GONE
            }
            R.id.search_thirty_tv -> {//30天内
                setTimeSelectView(v)
                AnalyticsUtils.track("num_30")
                searchTimeCl?.visibility = View.GONE
            }
            R.id.search_half_year_tv -> {//半年内
                setTimeSelectView(v)
                AnalyticsUtils.track("num_Halfyear")
                searchTimeCl?.visibility = View.GONE
            }
            R.id.search_custom_tv -> {//自定义
                setTimeSelectView(v)
                AnalyticsUtils.track("num_Userdefined")
                searchTimeCl?.visibility = View.VISIBLE
            }
            R.id.search_start_time -> {//开始时间
                //时间选择器
                PickerDialogs.showDatePicker(
                    context,
                    defaultStartDate, minDate, defaultEndDate, type,
                    object : PickerDialogs.DateSelectListener {
                        override fun onDateSelected(date: Date) {
                            setStartSelectData(date)
                        }
                    }
                )
            }
            R.id.search_end_time -> {//结束时间
                //时间选择器
                PickerDialogs.showDatePicker(
                    context,
                    defaultEndDate, defaultStartDate, maxDate, type,
                    object : PickerDialogs.DateSelectListener {
                        override fun onDateSelected(date: Date) {
                            setEndSelectData(date)
                        }
                    }
                )
            }
            R.id.search_name_cl -> {//按门店名称
                intentSearchName()
            }
            R.id.tv_confirm -> {//确定
                confirm()
            }
            R.id.tv_reset -> {//重置
                reset()
            }
            R.id.search_limit -> {//切换按月份或日期
                showLimit()
            }
        }
    }

    /**
     * 切换按月份或日期
     */
    private fun showLimit() {
        // Switching granularity clears both dates through resetTime. This keeps a yyyy-MM text
        // from being mixed with day mode.
        if (type == 0) {
            type = 1
            searchLimit?.text = "按日期"
            limit_time?.text = "最长时间跨度31天"
        } else {
            type = 0
            searchLimit?.text = "按月份"
            limit_time?.text = "最长时间跨度12个月"
        }
        resetTime()
    }

    /**
     * 重置开始时间，结束时间；提示时间的选择状态
     */
    private fun resetTime() {
        // The placeholder texts set here are what updateLimit and confirm check to mean "not
        // picked".
        defaultStartDate = Calendar.getInstance()
        searchStartTime?.text = "开始时间"
        defaultEndDate = Calendar.getInstance()
        searchEndTime?.text = "结束时间"
        limit_time?.visibility = View.GONE
    }

    /**
     * 跳转门店搜索页面
     */
    private fun intentSearchName() {
        // The host must be an Activity, or the cast throws ClassCastException. The result with
        // request code 101 comes back to that Activity, not to this popup.
        val intent = Intent(context, HomeSearchActivity::class.java)
        (context as Activity).startActivityForResult(intent, 101)
    }

    /**
     * 获得开始时间，并显示在ui上
     */
    private fun setStartSelectData(date: Date?) {
        // The Calendar is updated before the text, so updateLimit measures the new date.
        defaultStartDate.time = date
        if (type == 0) {
            searchStartTime?.text = DateUtils.formatDate(date, "yyyy-MM")
        } else {
            searchStartTime?.text = DateUtils.formatDate(date, "yyyy-MM-dd")
        }
        updateLimit()
    }

    private fun setEndSelectData(date: Date?) {
        defaultEndDate.time = date
        if (type == 0) {
            searchEndTime?.text = DateUtils.formatDate(date, "yyyy-MM")
        } else {
            searchEndTime?.text = DateUtils.formatDate(date, "yyyy-MM-dd")
        }
        updateLimit()
    }

    /**
     * 设置上下限日期变化后，屏显效果的变化
     */
    private fun updateLimit() {
        // Nothing is checked until both dates are picked, and the warning keeps its last
        // visibility until then.
        searchEndTime?.text?.toString()?.let {
            if (it == "结束时间") {
                return
            }
        }
        searchStartTime?.text?.toString()?.let {
            if (it == "开始时间") {
                return
            }
        }
        // For example, if monthsBetween reports 13, the warning is shown and confirm is blocked.
        // If it reports 12, the warning is hidden.
        if (type == 0) {
            if (DateUtils.monthsBetween(defaultStartDate.timeInMillis, defaultEndDate.timeInMillis) > 12) {
                limit_time?.visibility = View.VISIBLE
            } else {
                limit_time?.visibility = View.GONE
            }
        } else {
            if (DateUtils.daysBetween(defaultStartDate.timeInMillis, defaultEndDate.timeInMillis) > 31) {
                limit_time?.visibility = View.VISIBLE
            } else {
                limit_time?.visibility = View.GONE
            }
        }
    }

    /**
     * 更新时间段选择的标签的状态
     */
    private fun setTimeSelectView(v: View) {
        // All tags are cleared before v is selected, so at most one tag is selected. v must be a
        // TextView.
        for (view in timeGroup) {
            view?.isSelected = false
        }
        (v as TextView).isSelected = true
    }

    /**
     * 设置门店名称
     */
    fun setSearchStoreName(name: String, organSign: String) {
        // The name is only shown on screen, while organSign is what confirm passes on as the store
        // id.
        searchStoreNameTv?.text = name
        this.organSign = organSign
    }

    /**
     * 重置报表搜索筛选条件
     */
    fun reset() {
        //重置开始时间，结束时间；提示时间的选择状态
        resetTime()
        // type is not changed here, so the month or day mode and its labels stay as they were.
        searchTimeCl?.visibility = View.GONE
        searchStoreNameTv?.text = "搜索门店名称"
        organSign = ""
        searchSevenTv?.let { setTimeSelectView(it) }
    }

    /**
     * 报表查询筛选确定按钮
     */
    fun confirm() {
        // While the span warning is shown, confirm does nothing and shows no toast.
        limit_time?.let {
            if (it.visibility == View.VISIBLE) {
                //时间限制不能超过最大范围
                return
            }
        }
        //时间段选择
        var beginTime = ""
        // Only one tag can be selected, so beginTime is its label text, or stays "" if none is
        // selected. The !! throws if a tag view was not found.
        for (timeUi in timeGroup) {
            if (timeUi!!.isSelected) {
                beginTime = timeUi.text.toString()
            }
        }
        // The placeholder checks apply only to the custom range, because preset tags do not need
        // dates.
        searchTimeCl?.let {
            if (it.visibility == View.VISIBLE) {
                if (TextUtils.equals(searchStartTime?.text, "开始时间")) {
                    ToastUtils.show("请选择开始时间")
                    return
                }
                if (TextUtils.equals(searchEndTime?.text, "结束时间")) {
                    ToastUtils.show("请选择结束时间")
                    return
                }
            }
        }
        // Unpicked dates and a missing store arrive as their placeholder texts, so the receiver
        // needs type and organSign to read them.
        onHomeSearchListener?.onSelect(
            beginTime, searchStartTime?.text.toString(),
            searchEndTime?.text.toString(), searchStoreNameTv?.text.toString(), type, organSign
        )
        dismiss()
    }

    /**
     * 设置默认数据
     */
    fun setDefaultData(startData: String, endData: String) {
        //type刷新
        type = 0
        // type is set to 0 so that showLimit always flips it to 1. This gives day mode with the
        // 31-day label, and resetTime hides the warning. updateLimit is not called afterwards, so
        // the warning stays hidden even if the given span is longer than 31 days.
        showLimit()
        //时间段选择
        setTimeSelectView(searchCustomTv as View)
        searchTimeCl?.visibility = View.VISIBLE
        // Both strings must be in yyyy-MM-dd format, which is also the format shown in day mode.
        defaultStartDate.time = DateUtils.parseDate(startData, "yyyy-MM-dd")
        searchStartTime?.text = startData
        defaultEndDate.time = DateUtils.parseDate(endData, "yyyy-MM-dd")
        searchEndTime?.text = endData
    }

    companion object {
        /**
         * Holds the simple class name, "HomeSearchPopup".
         */
        val TAG: String = HomeSearchPopup::class.java.simpleName
    }
}
