/*
 * Draws one of three dashboard cards from a HomeDataBean: type 1 pairs sales-amount bars with a
 * gross-rate line, type 2 shows a customer-count line, and type 3 pairs stock-sales-ratio bars
 * with a rate-pin-ratio line. setChart keeps the bean, works out each axis's ticks with
 * TickCalculator and fills the grid of summary figures, then setData rebuilds the series and hands
 * them to LineChartHelper. The series lists and tick lists are fields shared by both methods. The
 * two legend checkboxes rerun setData(true), so either series can be switched on or off without a
 * new bean.
 */
package com.normeno.app.saas.widget.mpchart

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.home.HomeChartTitle
import com.normeno.app.saas.bean.home.HomeDataBean
import com.normeno.app.saas.ui.adapter.home.HomeChartAdapter
import com.normeno.app.saas.utils.TickCalculator
import com.normeno.app.saas.utils.UiTextUtils
import com.normeno.app.saas.widget.popwindow.CallPopup
import com.normeno.lib.log.ColorResUtils
import com.normeno.lib.log.DateUtils
import com.normeno.lib.widgets.roundview.RoundConstraintLayout
import kotlinx.android.synthetic.main.layout_home_chat.view.*

class HomeChartView(context: Context?, attrs: AttributeSet?) : RoundConstraintLayout(context, attrs) {

    // Last bean given to setChart; setData reads it on every rebuild, including those the
    // checkboxes trigger, and a null bean shows the no-data image.
    private var homeDataBean: HomeDataBean? = null

    private var followDay = false

    //X 轴的值
    private var xAxisValues = ArrayList<String>()

    //X 轴的标记点的值
    private var xAxisValuesMark = ArrayList<String>()

    // Line series: gross rate for type 1, customer count for type 2, rate-pin ratio for type 3. A
    // point whose value is null is skipped, so this list can be shorter than xAxisValues.
    private var lineValues = ArrayList<Float>()

    // Bar series: sales amount for type 1, stock-sales ratio for type 3; type 2 leaves it empty.
    // Bars go with the left scale, whose ticks come from the same field.
    private var barValues = ArrayList<Float>()

    // Card type 1, 2 or 3; setChart writes it before calling setData, which picks the series by
    // it, as do the checkbox listeners later.
    private var selectType = 1

    //左边纵坐标的刻度
    private var leftScale: List<Double> = arrayListOf()

    //右边纵坐标的刻度
    private var rightScale: List<Double> = arrayListOf()

    /** 内容布局管理器 */
    private var contentLayoutManager: GridLayoutManager? = null

    private var chartAdapter: HomeChartAdapter? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_chat, this)

        // The grid is 60 spans wide, and the span lookup in setContentItem divides that width
        // among the summary figures.
        contentLayoutManager = GridLayoutManager(context, 60)

        showItemRv.layoutManager = contentLayoutManager

        chartAdapter = HomeChartAdapter()
        showItemRv.adapter = chartAdapter

        // Every toggle rebuilds the chart through setData(true), which for types 1 and 3 hands
        // both isChecked values to LineChartHelper; the label's selected state then follows its
        // box.
        chartRightCb.setOnCheckedChangeListener { _, _ ->

            setData(true)

            chartRightTv.isSelected = chartRightCb.isChecked
        }

        chartLeftCb.setOnCheckedChangeListener { _, _ ->

            setData(true)

            chartLeftTv.isSelected = chartLeftCb.isChecked
        }

        // Tapping a label flips its checkbox, which runs the listener above, so label and box stay
        // in step.
        chartLeftTv.setOnClickListener { chartLeftCb.isChecked = !chartLeftCb.isChecked }

        chartRightTv.setOnClickListener { chartRightCb.isChecked = !chartRightCb.isChecked }

        chartLeftTv.isSelected = true

        chartRightTv.isSelected = true
    }


    // Steps run in this order: keep the bean and followDay, compute ticks and summary titles for
    // the type, show the titles, then store selectType before setData, since setData reads the
    // field and not the parameter. show false hides the chart area whatever the bean holds.
    fun setChart(homeDataBean: HomeDataBean?, selectType: Int, show: Boolean, followDay: Boolean) {

        this.homeDataBean = homeDataBean
        this.followDay = followDay

        val list = arrayListOf<HomeChartTitle>()

        when (selectType) {
            1 -> {
                // Both bounds start at 0, so the left range always starts at 0 and the right range
                // always contains 0. A null value compares as 0.0 and never moves a bound, which
                // is why the !! below only runs on non-null values. Example: gross rates 12.5,
                // null, -3 give minRightScale -3 and maxRightScale 12.5.
                var maxLeftScale = 0.0
                var maxRightScale = 0.0
                var minRightScale = 0.0

                homeDataBean?.appSalesLineChart?.forEach {
                    if ((it.salesAmount ?: 0.0) > maxLeftScale) {
                        maxLeftScale = it.salesAmount!!
                    }
                    if ((it.grossRate ?: 0.0) > maxRightScale) {
                        maxRightScale = it.grossRate!!
                    }
                    if ((it.grossRate ?: 0.0) < minRightScale) {
                        minRightScale = it.grossRate!!
                    }

                }

                // Five is the tick count asked of TickCalculator; in setData the size and largest
                // value of each tick list set up its axis, and an empty list hides the chart.
                leftScale = TickCalculator.calculateTicks(0.0, maxLeftScale, 5)
                rightScale = TickCalculator.calculateTicks(minRightScale, maxRightScale, 5)

                // DecimalFormatter shows "- -" where a figure is missing; the true flag is passed
                // only for the rate figures (gross rate here, rate-pin ratio in type 3).
                list.add(HomeChartTitle("", DecimalFormatter.formatOrDefault(homeDataBean?.salesAmount, "- -", false)))
                list.add(HomeChartTitle("", DecimalFormatter.formatOrDefault(homeDataBean?.grossForehead, "- -", false)))
                list.add(HomeChartTitle("", DecimalFormatter.formatOrDefault(homeDataBean?.grossRate, "- -", true)))
            }

            2 -> {
                // Only the left scale is computed; rightScale keeps whatever an earlier call left
                // in it, which type 2 never reads.
                var maxLeftScale = 0.0

                homeDataBean?.appSalesLineChart?.forEach {
                    if ((it.customerCount ?: 0.0) > maxLeftScale) {
                        maxLeftScale = it.customerCount!!
                    }
                }

                leftScale = TickCalculator.calculateTicks(0.0, maxLeftScale, 5)
                // The two counts go through toString rather than DecimalFormatter, so they get no
                // "- -" default.
                list.add(HomeChartTitle("", homeDataBean?.customerCount.toString()))
                list.add(HomeChartTitle("", DecimalFormatter.formatOrDefault(homeDataBean?.customerPrice, "- -", false)))
                list.add(HomeChartTitle("", homeDataBean?.addMemberCount.toString()))
            }

            3 -> {
                var maxLeftScale = 0.0
                var maxRightScale = 0.0

                homeDataBean?.appInventoryLineChart?.forEach {
                    if ((it.stockSalesRatio ?: 0.0) > maxLeftScale) {
                        maxLeftScale = it.stockSalesRatio!!
                    }
                    if ((it.ratePinRatio ?: 0.0) > maxRightScale) {
                        maxRightScale = it.ratePinRatio!!
                    }
                }
                leftScale = TickCalculator.calculateTicks(0.0, maxLeftScale, 5)
                rightScale = TickCalculator.calculateTicks(0.0, maxRightScale, 5)

                list.add(HomeChartTitle("", homeDataBean?.productSkuCount.toString()))
                list.add(HomeChartTitle("", DecimalFormatter.formatOrDefault(homeDataBean?.inventoryTotal, "- -", false)))
                list.add(HomeChartTitle("", DecimalFormatter.formatOrDefault(homeDataBean?.stockSalesRatio, "- -", false)))
                list.add(HomeChartTitle("", DecimalFormatter.formatOrDefault(homeDataBean?.ratePinRatio, "- -", true)))
            }
        }

        setContentItem(list)

        this.selectType = selectType
        setData(show)
    }


    /** 填充数据 */
    private fun setContentItem(list: ArrayList<HomeChartTitle>) {
        // Every item gets the same width: 3 items take 60 / 3 = 20 spans each, 4 take 15, and 5 or
        // more are fixed at 20, so three sit on each row.
        contentLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (list.size >= 5) 20 else 60 / list.size
            }
        }
        chartAdapter?.setNewData(list)
    }

    // Rebuilds the chart from homeDataBean, selectType and the tick fields; the series lists are
    // emptied first so points from a previous call or type never pile up.
    private fun setData(show: Boolean) {
        if (show) {
            if (homeDataBean != null) {
                setViewShow(true)
                clearChartData()
                // 设置刷新时间
                setSelectTypeText(selectType)
                val appSalesLineChart = homeDataBean?.appSalesLineChart
                val appInventoryLineChart = homeDataBean?.appInventoryLineChart
                when (selectType) {
                    1 -> {
                        if (appSalesLineChart == null || appSalesLineChart.isEmpty()) {
                            setViewShow(false)
                        } else {
                            // LineChartHelper is called inside the loop, once per point with the
                            // lists built so far; the last pass hands over the full series.
                            for (i in appSalesLineChart.indices) {
                                if (appSalesLineChart[i].summaryTimeMs != null) {
                                    if (followDay) {
                                        xAxisValues.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, ""))
                                        xAxisValuesMark.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, "yyyy-MM-dd"))
                                    } else {
                                        xAxisValues.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, ""))
                                        xAxisValuesMark.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, "yyyy-MM-dd"))
                                    }
                                }
                                if (appSalesLineChart[i].salesAmount != null) {
                                    barValues.add(appSalesLineChart[i].salesAmount!!.toFloat())
                                }
                                if (appSalesLineChart[i].grossRate != null) {
                                    lineValues.add(appSalesLineChart[i].grossRate!!.toFloat())
                                }
                                // An empty tick list on either side hides the chart and shows the
                                // no-data image instead.
                                val isShowBar = leftScale.isNotEmpty()
                                val isShowLine = rightScale.isNotEmpty()
                                if (isShowBar && isShowLine) {
                                    // The arguments include the tick count and largest tick of
                                    // each scale, the right then the left checkbox state, and for
                                    // type 1 the smallest right tick, which is below 0 when a
                                    // gross rate was negative.
                                    LineChartHelper.setupDoubleLineChart(home_chart, xAxisValues, xAxisValuesMark, lineValues, barValues, "", "",
                                            7, true,
                                            leftScale.size, leftScale.max().toFloat(), rightScale.size, rightScale.max().toFloat(), chartRightCb.isChecked, chartLeftCb.isChecked,
                                            "", "", true, rightScale.min().toFloat(), "")
                                } else {
                                    setViewShow(false)
                                }
                            }
                        }
                    }

                    2 -> {
                        if (appSalesLineChart == null || appSalesLineChart.isEmpty()) {
                            setViewShow(false)
                        } else {
                            for (i in appSalesLineChart.indices) {
                                if (appSalesLineChart[i].summaryTimeMs != null) {
                                    if (followDay) {
                                        xAxisValues.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, ""))
                                        xAxisValuesMark.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, "yyyy-MM-dd"))
                                    } else {
                                        xAxisValues.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, ""))
                                        xAxisValuesMark.add(DateUtils.format(appSalesLineChart[i].summaryTimeMs!!, "yyyy-MM-dd"))
                                    }
                                }
                                if (appSalesLineChart[i].customerCount != null) {
                                    lineValues.add(appSalesLineChart[i].customerCount!!.toFloat())
                                }
                                val isShow = leftScale.isNotEmpty()
                                if (isShow)
                                    // One series on the left scale; the right ticks and the right
                                    // checkbox are not used for this type.
                                    LineChartHelper.setupSingleLineChart(home_chart, xAxisValues, xAxisValuesMark, lineValues, 7, true, leftScale.size, leftScale.max().toFloat(), "", "")
                                else {
                                    setViewShow(false)
                                }

                            }
                        }
                    }

                    3 -> {
                        if (appInventoryLineChart == null || appInventoryLineChart.isEmpty()) {
                            setViewShow(false)
                        } else {
                            for (i in appInventoryLineChart.indices) {
                                if (appInventoryLineChart[i].summaryTimeMs != null) {
                                    if (followDay) {
                                        xAxisValues.add(DateUtils.format(appInventoryLineChart[i].summaryTimeMs!!, ""))
                                        xAxisValuesMark.add(DateUtils.format(appInventoryLineChart[i].summaryTimeMs!!, "yyyy-MM-dd"))
                                    } else {
                                        xAxisValues.add(DateUtils.format(appInventoryLineChart[i].summaryTimeMs!!, ""))
                                        xAxisValuesMark.add(DateUtils.format(appInventoryLineChart[i].summaryTimeMs!!, "yyyy-MM-dd"))
                                    }
                                }

                                // 库销比
                                if (appInventoryLineChart[i].stockSalesRatio != null) {
                                    barValues.add(appInventoryLineChart[i].stockSalesRatio!!.toFloat())
                                }

                                // 动销率
                                if (appInventoryLineChart[i].ratePinRatio != null) {
                                    lineValues.add(appInventoryLineChart[i].ratePinRatio!!.toFloat())
                                }

                                val isShowBar = leftScale.isNotEmpty()
                                val isShowLine = rightScale.isNotEmpty()
                                if (isShowBar && isShowLine) {
                                    // Same call as for type 1, but 0F is passed where type 1
                                    // passes its smallest right tick, matching right ticks
                                    // computed from 0.
                                    LineChartHelper.setupDoubleLineChart(home_chart, xAxisValues, xAxisValuesMark, lineValues, barValues, "", "",
                                            7, true,
                                            leftScale.size, leftScale.max().toFloat(), rightScale.size, rightScale.max().toFloat(), chartRightCb.isChecked, chartLeftCb.isChecked,
                                            "", "", true, 0F, "")
                                } else {
                                    setViewShow(false)
                                }
                            }
                        }
                    }
                }
            } else {
                setViewShow(false)
            }
        } else {
            // show false hides the tab, the chart and the no-data image alike, leaving the chart
            // area empty, whereas setViewShow(false) shows the no-data image.
            chat_tab.visibility = View.GONE
            home_chart.visibility = View.GONE
            iv_chart_no_data.visibility = View.GONE
        }
    }


    private fun setSelectTypeText(type: Int) {
        val updateTimes = homeDataBean?.updateTimes
        // The list must hold at least 3 times, one per type, read at index type - 1: type 3 reads
        // updateTimes[2].
        if (updateTimes != null && updateTimes.size >= 3) {
            tv_last_update_time.text = "" + homeDataBean?.updateTimes?.get(type - 1)
        }
        when (type) {
            1 -> {
                clearSalesTitles()
            }
            2 -> {
                clearCustomerTitles()
            }
            3 -> {
                clearInventoryTitles()
            }
        }

        // For types 1 to 3 the clear method has just emptied chartLeftTv, so this hides the left
        // label and checkbox.
        hideEmptyLeftTab()
    }


    /**
     * 隐藏为空的左tab
     */
    private fun hideEmptyLeftTab() {
        if (TextUtils.isEmpty(chartLeftTv.text)) {
            chartLeftTv.visibility = View.GONE
            chartLeftCb.visibility = View.GONE
        }
    }

    private fun clearInventoryTitles() {
        tv_manageTitle.text = ""
        chartLeftTv.text = ""
        chartRightTv.text = ""
    }

    // Type 2 has a single series, so the right checkbox is removed, its label unselected and
    // right_iv shown.
    private fun clearCustomerTitles() {
        tv_manageTitle.text = ""
        chartLeftTv.text = ""
        chartRightTv.text = ""
        right_iv.visibility = View.VISIBLE
        chartRightCb.visibility = View.GONE
        chartRightTv.isSelected = false
    }

    private fun clearSalesTitles() {
        tv_manageTitle.text = ""
        chartLeftTv.text = ""
        chartRightTv.text = ""
    }

    private fun clearChartData() {
        xAxisValues.clear()
        xAxisValuesMark.clear()
        lineValues.clear()
        barValues.clear()
    }

    // Showing the chart makes the no-data image INVISIBLE, so it keeps its space; hiding the chart
    // also empties chart_no_data_text, which wipes a message set by showEmptyState.
    fun setViewShow(isShow: Boolean) {

        if (isShow) {
            home_chart.visibility = View.VISIBLE
            iv_chart_no_data.visibility = View.INVISIBLE
        } else {
            home_chart.visibility = View.GONE
            iv_chart_no_data.visibility = View.VISIBLE
            chart_no_data_text.text = ""
        }
    }


    // Overwrites every summary figure in the adapter with "- -" in place and shows the no-data
    // image with a support message; tapping that text opens CallPopup.
    fun showEmptyState() {

        chartAdapter?.data?.forEach { it.num = "- -" }
        chartAdapter?.notifyDataSetChanged()

        home_chart.visibility = View.GONE
        iv_chart_no_data.visibility = View.VISIBLE

        chart_no_data_text.setOnClickListener { CallPopup(context, "").showPopupWindow() }

        // The span only recolours text with colorPrimary; its onClick is empty, so the popup comes
        // from the text view's listener set just above.
        chart_no_data_text.text = UiTextUtils.getSpannableText(context, "数据准备中，如有疑问，请联系在线客服，或致电4000000000。", "", object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // 设置文本的颜色
                ds.color = ColorResUtils.getColor(context, R.color.colorPrimary)
            }

            override fun onClick(widget: View) {

            }
        })
    }

}
