/*
 * Shows one goods record passed in by Intent and, when editing is allowed, lets the user enter lot
 * number, production and expiry dates, quantity and price, then returns the updated record to the
 * caller. initTransferData reads the extras written by jumpTo, initView sets the fields up for
 * editing or read-only use and calls fillInput, and the save buttons run validate before
 * finishWithResult packs the record into the result. startDate and endDate hold the chosen dates
 * as yyyy-MM-dd strings, shared by the picker, validation and saving. Scanning a barcode chains a
 * scan screen and a search screen through onActivityResult to swap in another goods record.
 */
package com.normeno.app.saas.ui.activity.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import com.app.rxext.setVisible
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.contract.goods.ScanGoodsActivity
import com.normeno.app.saas.ui.activity.search.SearchGoodsActivity
import com.normeno.app.saas.utils.InputFilterUtils
import com.normeno.app.saas.utils.DecimalInputFilter
import com.normeno.app.saas.widget.dialog.PickerDialogs
import com.normeno.lib.base.activity.BaseCompatActivity
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_goods_details.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 商品详情
 */
class GoodsDetailsActivity : BaseCompatActivity() {
    private var canEditInfo = false
    private var isGoodsDetails = false
    /**
     * Changed in place on save and replaced whole when a search result comes back; lateinit, so
     * initTransferData must set it before initView reads it.
     */
    private lateinit var goodsDetails: Goods
    private var startDate = ""
    private var endDate = ""
    /**
     * Used for both parsing and formatting, so startDate and endDate must stay in this pattern for
     * validate and selectDate to parse them.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Sent back unchanged in the result so the caller can tell which entry was edited.
     */
    private var position = 0

    override fun initTransferData() {
        super.initTransferData()
        canEditInfo = intent.getBooleanExtra("CAN_EDIT_INFO", false)
        goodsDetails = intent.getParcelableExtra(KEY_DATA)
        position = intent.getIntExtra(KEY_POSITION, 0)
        isGoodsDetails = intent.getBooleanExtra(KEY_IS_GOODS_DETAILS, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        DefaultTitleBar.DefaultBuilder(this)
                .setTitle(if (isGoodsDetails) "" else "")
                .build()
        if (canEditInfo) {
            tv_hint_scan_code.setVisible(true)
            // Rescanning is offered only when editing in details mode; otherwise the icon is
            // cleared and any click listener is removed.
            if (isGoodsDetails) {
                tv_scan_code.setRightIconViewDrawable(R.drawable.icon_scan)
                tv_scan_code.setOnClickListener {
                    // Request code 1 is matched in onActivityResult, which forwards the scanned
                    // code to the search screen.
                    ScanGoodsActivity.startForResult(this, 1)
                }
            } else {
                tv_scan_code.setRightIconViewDrawable(-1)
                tv_scan_code.setOnClickListener(null)
            }
            view_lot_number.setMust(true)
            view_lot_number.setContentInputEnable(true)
            // Lot number is capped at 16 characters and must match the regex.
            view_lot_number.setFilters(InputFilterUtils.InputFilterBuilder().maxLength(16).regex("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$").build())

            view_number.setMust(true)
            view_number.setContentInputEnable(true)
            view_number.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            // Quantity allows at most 3 decimals and a maximum of 999999.999; the length cap of 10
            // is exactly the length of "999999.999".
            view_number.setFilters(arrayOf(DecimalInputFilter().setDecimalDigits(3).setMaxValue(999999.999),
                    InputFilter.LengthFilter(10)))

            view_price.setMust(true)
            view_price.setContentInputEnable(true)
            view_price.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            // Price allows 6 decimals; 13 is the length of "999999.999999".
            view_price.setFilters(arrayOf(DecimalInputFilter().setDecimalDigits(6).setMaxValue(999999.999999),
                    InputFilter.LengthFilter(13)))

            layout_save.setVisible(true)
            tv_start_date.setOnClickListener {
                selectDate(true)
            }
            tv_end_date.setOnClickListener {
                selectDate(false)
            }
            tv_save.setOnClickListener {
                finishWithResult(false)
            }
            tv_save_continue.setOnClickListener {
                finishWithResult(true)
            }
            layout_time.findViewById<View>(R.id.tv_must).visibility = View.VISIBLE
            layout_time.findViewById<View>(R.id.iv_right).visibility = View.VISIBLE
        } else {
            tv_hint_scan_code.setVisible(false)

            view_lot_number.setMust(false)
            view_lot_number.setContentInputEnable(false)

            view_number.setMust(false)
            view_number.setContentInputEnable(false)

            view_price.setMust(false)
            view_price.setContentInputEnable(false)

            // In read-only mode the required marker is made INVISIBLE, so it keeps its space,
            // while the arrow is GONE.
            layout_time.findViewById<View>(R.id.tv_must).visibility = View.INVISIBLE
            layout_time.findViewById<View>(R.id.iv_right).visibility = View.GONE

            layout_save.setVisible(false)
        }

        // Save-and-continue is only offered outside details mode, so KEY_IS_CONTINUE comes back
        // true only from that mode.
        if (isGoodsDetails)
            tv_save_continue.setVisible(false)
        else
            tv_save_continue.setVisible(true)

        // Passing true loads both the fixed subtitles and the editable inputs from goodsDetails.
        fillInput(true)
    }

    private fun finishWithResult(isContinue: Boolean) {
        //校验
        if (validate()) {
            // Runs only after validate passes, so the parse fallbacks below are not reached from
            // here.
            goodsDetails.productBatchNo = view_lot_number.content
            goodsDetails.productDate = startDate
            goodsDetails.productExpiryDate = endDate
            val productStock = view_number.content.toDoubleOrNull() ?: 0.0
            val productSalePrice = view_price.content.toDoubleOrNull() ?: 0.0

            // The same quantity goes into both order amount and amount, and the total is quantity
            // times price, e.g. 2.5 × 4.2 = 10.5.
            goodsDetails.productOrderAmount = productStock
            goodsDetails.productAmount = productStock
            goodsDetails.productTaxPrice = productSalePrice
            goodsDetails.productTaxPriceSum = productStock * productSalePrice

            val intent = Intent()
            intent.putExtra(KEY_DATA, goodsDetails)
            intent.putExtra(KEY_IS_CONTINUE, isContinue)
            intent.putExtra(KEY_POSITION, position)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast and returns false.
     */
    private fun validate(): Boolean {
        if (view_lot_number.content.isEmpty()) {
            ToastUtils.showShort("")
            return false
        }
        if (startDate.isEmpty()) {
            ToastUtils.showShort("请选择生产日期和有效期")
            return false
        }
        // specialType 不为 "1" 时，有效期必填
        if (endDate.isEmpty() && goodsDetails.specialType != "1") {
            ToastUtils.showShort("请选择生产日期和有效期")
            return false
        }
        //判断生产日期是不是在有效期的后面
        if (startDate.isNotEmpty() && endDate.isNotEmpty() &&
                (startDate == endDate || simpleDateFormat.parse(startDate).after(simpleDateFormat.parse(endDate)))) {
            ToastUtils.showShort("生产日期需早于有效期，请重新选择")
            return false
        }
        // Zero input such as "0.000" parses to 0.0 and is rejected just like text that does not
        // parse.
        if (view_number.content.toDoubleOrNull() == null || view_number.content.toDoubleOrNull() == 0.0) {
            ToastUtils.showShort("")
            return false
        }
        if (view_price.content.toDoubleOrNull() == null || view_price.content.toDoubleOrNull() == 0.0) {
            ToastUtils.showShort("")
            return false
        }
        return true
    }

    private fun selectDate(isSelectStartDate: Boolean) {
        var max: Calendar? = null
        // Tapping the end date before any start date exists still sets the start date, because
        // firstSelected becomes true.
        val firstSelected = isSelectStartDate || startDate.isEmpty()
        val selectDate: Calendar = Calendar.getInstance()
        val min: Calendar = Calendar.getInstance()
        if (firstSelected) {
            // The start date may range from 2000-01-01 up to now.
            min.set(2000, Calendar.JANUARY, 1)
            if (startDate.isNotEmpty()) {
                selectDate.time = simpleDateFormat.parse(startDate)
            }
            max = Calendar.getInstance()
        } else {
            // The end date must be at least today plus one day, and max stays null, so there is no
            // upper bound.
            min.add(Calendar.DAY_OF_MONTH, 1)
            if (endDate.isNotEmpty()) {
                selectDate.time = simpleDateFormat.parse(endDate)
            }
        }
        // Clamps the initial selection, so a stored end date in the past opens on tomorrow
        // instead.
        if (selectDate.before(min)) {
            selectDate.time = min.time
        }


        PickerDialogs.showDateTimePicker(mContext, selectDate, min, max, booleanArrayOf(true, true, true, false, false, false),
                object : PickerDialogs.DateSelectListener {
                    override fun onDateSelected(date: Date) {
                        val dateStr = simpleDateFormat.format(date)
                        if (firstSelected) {
                            fillStartDate(dateStr)
                        } else {
                            fillEndDate(dateStr)
                        }
                    }
                })
    }

    /**
     * 填充输入信息
     */
    private fun fillInput(fillInputs: Boolean) {
        // The six subtitles always refresh; the inputs refresh only when fillInputs is true, so
        // after a search result the user's lot, dates, quantity and price stay on screen and are
        // written onto the new record at save.
        tv_scan_code.setSubTitle(goodsDetails.barCode)
        tv_goods_number.setSubTitle(goodsDetails.pharmacyPref)
        tv_common_name.setSubTitle(goodsDetails.productName)
        tv_specifications.setSubTitle(goodsDetails.specifications)
        tv_company.setSubTitle(goodsDetails.manufacturer)
        tv_approval_number.setSubTitle(goodsDetails.approvalNumber)
        if (fillInputs) {
            view_lot_number.setContent(goodsDetails.productBatchNo ?: "")

            startDate = goodsDetails.productDate ?: ""
            endDate = goodsDetails.productExpiryDate ?: ""
            // fillStartDate also redraws the end date when a start date exists, which is why
            // endDate is assigned first.
            fillStartDate(startDate)

            view_number.setContent("${goodsDetails.productAmount}")
            view_price.setContent("${goodsDetails.productTaxPrice}")
        }
    }

    private fun fillStartDate(startDate: String) {
        this.startDate = startDate
        // Without a start date the end-date view shows a prompt and the start view is hidden, so
        // an end date is never shown alone.
        if (this.startDate.isEmpty()) {
            tv_end_date.text = "请选择生产日期至保证期"
            tv_start_date.setVisible(false)
        } else {
            tv_start_date.text = this.startDate + ""
            tv_start_date.setVisible(true)
            fillEndDate(endDate)
        }
    }

    private fun fillEndDate(endDate: String) {
        this.endDate = endDate
        tv_end_date.text = endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned code is read from the "data" extra and passed to search with
                    // request code 2.
                    val code = data?.getStringExtra("data")
                    //扫码后进搜索页,
                    SearchGoodsActivity.jumpToForResult(this@GoodsDetailsActivity, code, 2)
                }
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    //重新输入填充
                    if (data != null) {
                        // The searched record replaces goodsDetails whole; fields edited on this
                        // screen are written onto it again from the views and date fields when
                        // saving.
                        goodsDetails = data.getParcelableExtra<Goods>(KEY_DATA)
                        fillInput(false)
                    }
                }
            }
        }

    }

    companion object {
        const val KEY_DATA = "KEY_DATA"
        const val KEY_IS_CONTINUE = "KEY_IS_CONTINUE"
        const val KEY_IS_GOODS_DETAILS = "KEY_IS_GOODS_DETAILS"
        const val KEY_POSITION = "KEY_POSITION"

        /**
         * The caller gets the edited Goods, KEY_IS_CONTINUE and the same position back under its
         * own requestCode; the "CAN_EDIT_INFO" literal must match the one read in
         * initTransferData.
         */
        fun jumpTo(activity: Activity, goodsDetails: Goods, canEditInfo: Boolean, position: Int, isGoodsDetails: Boolean, requestCode: Int) {
            val intent = Intent(activity, GoodsDetailsActivity::class.java)
            intent.putExtra(KEY_DATA, goodsDetails)
            intent.putExtra(KEY_POSITION, position)
            intent.putExtra("CAN_EDIT_INFO", canEditInfo)
            intent.putExtra(KEY_IS_GOODS_DETAILS, isGoodsDetails)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
