/*
 * Shows and edits one purchase receiving bill: its number, supplier, billing date, a goods list
 * with totals, and save/submit actions. The caller passes a bill, or a list of photo-recognized
 * bills, through the companion methods. initTransferData reads those extras before initView builds
 * the title bar and list, merges any photo data, shows the header and calls fetch. Presenter
 * callbacks then write bill numbers, goods and supplier data back into the views and the shared
 * `details` object. Goods are added through a chain of started activities keyed by request codes
 * 11–15, and save/submit goes through the adapter's business-scope check, which reports back
 * through validateListener.
 */
package com.normeno.app.saas.ui.activity.warehousing

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.rxext.setVisible
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.contract.goods.ScanGoodsActivity
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingDetailsView
import com.normeno.app.saas.presenter.warehousing.PurchaseWarehousingDetailsPresenter
import com.normeno.app.saas.ui.activity.goods.GoodsDetailsActivity
import com.normeno.app.saas.ui.activity.photograph.PhotographActivity
import com.normeno.app.saas.ui.activity.search.SearchGoodsActivity
import com.normeno.app.saas.ui.activity.search.SearchSupplierActivity
import com.normeno.app.saas.ui.adapter.warehousing.WarehousingGoodsAdapter
import com.normeno.app.saas.utils.DoubleClickUtils
import com.normeno.app.saas.utils.PermissionUtils
import com.normeno.app.saas.widget.dialog.PickerDialogs
import com.normeno.app.saas.widget.popwindow.CommonPopup
import com.normeno.app.saas.widget.popwindow.MulSupplierSelectPopup
import com.normeno.app.saas.widget.popwindow.OnSelectSupplierListener
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.widgets.ListDividerDecoration
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_purchase_warehousing_details.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PurchaseWarehousingDetailsActivity : BaseMVPCompatActivity<PurchaseWarehousingDetailsPresenter>(),
        View.OnClickListener, IPurchaseWarehousingDetailsView {

    /**
     * Comes from KEY_CAN_EDIT and defaults to false; it controls the bottom bar, the clickable
     * header rows, the adapter's edit mode, the scroll listener and the camera icon.
     */
    private var canEditInfo: Boolean = false
    /**
     * Set in initTransferData, which must run before initView because fillData and fetch read it;
     * supplier results and onSubmit write into it, and it is the object passed to
     * presenter.submit.
     */
    private lateinit var details: PurchaseWarehousingDetails
    private var showPhotograph: Boolean = false

    companion object {
        /**
         * The extra keys must match the ones read in initTransferData.
         */
        fun jumpTo(context: Context,
                   canEdit: Boolean,
                   item: PurchaseWarehousingDetails,
                   showPhotograph: Boolean) {
            context.startActivity(Intent(context, PurchaseWarehousingDetailsActivity::class.java).apply {
                putExtra("KEY_CAN_EDIT", canEdit)
                putExtra("KEY_DATA", item)
                putExtra("SHOW_PHOTOGRAPH", showPhotograph)
            })
        }

        /**
         * Forces edit mode and passes a newly constructed bill as KEY_DATA, while the recognized
         * bills go under START_PHOTOGRAPH_DATA for initRecyclerData; started for a result, so the
         * caller receives the setResult call in onSubmitSuccess.
         */
        fun jumpToFromPhotograph(context: Activity,
                                 listModel: ArrayList<PurchaseWarehousingDetails>,
                                 showPhotograph: Boolean,
                                 requestCode: Int) {
            context.startActivityForResult(Intent(context, PurchaseWarehousingDetailsActivity::class.java).apply {
                putExtra("START_PHOTOGRAPH_DATA", listModel)
                putExtra("KEY_CAN_EDIT", true)
                putExtra("KEY_DATA", PurchaseWarehousingDetails())
                putExtra("SHOW_PHOTOGRAPH", showPhotograph)
            }, requestCode)
        }
    }

    //-----------------------------------------------------------------------------
    //查询商品列表
    //-----------------------------------------------------------------------------
    override fun onGetBillNoSuccess(billNo: String) {
        // A non-empty order_num subtitle is also what lets the camera button proceed.
        status_layout.showContent()
        order_num.subTitle = billNo
    }

    override fun onGetBillNoFail(msg: String) {
        // The retry listener set in initRecycler calls fetch again from this error state.
        status_layout.showError()
    }

    override fun onGetDetails(goods: MutableList<Goods>) {
        // setNewData replaces everything the adapter holds, including goods appended earlier with
        // addData.
        mAdapter.setNewData(goods)
        refreshGoodsInfo()
        status_layout.showContent()
    }

    //-----------------------------------------------------------------------------
    //查询供应商信息
    //-----------------------------------------------------------------------------
    override fun onGetSupplierInfo(bean: Supplier) {
        // Storing the supplier in details is what lets the supplierNo check in onClick pass and
        // gives validateBusinessScope its scope.
        details.supplierName = bean.providerName
        details.supplierNo = bean.pref
        details.businessScope = bean.businessScope
        fillSupplier(bean.providerName)
    }

    override fun onSubmitSuccess(isSave: Boolean) {
        ToastUtils.showShort(if (isSave) "" else "")

        RxBus.getDefault().post(3000)

        // 200 is a custom result code, distinct from Activity.RESULT_OK (-1), so the caller must
        // compare against 200.
        setResult(200)

        finish()
    }

    @SuppressLint("")
    private fun refreshGoodsInfo() {
        // Row count in parentheses, e.g. three rows show "(3)".
        tv_goods_number.text = "(${mAdapter.data.size})"
        // "0.###" keeps up to three decimals and drops trailing zeros: 12.5 shows "12.5", 10.0
        // shows "10".
        tv_total_number.text = numberFormat.format(mAdapter.getTotalNumber())
        // "0.##" rounds to two decimals, e.g. 3.456 shows "3.46".
        tv_total_price.text = priceFormat.format(mAdapter.getTotalPrice())
    }

    /**
     * The same pattern parses the current billing_date subtitle and formats the picked date, so a
     * picked date reopens in the picker correctly.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    private val priceFormat = DecimalFormat("0.##")

    private val numberFormat = DecimalFormat("0.###")

    override fun initPresenter(): BasePresenter<*, *> = PurchaseWarehousingDetailsPresenter()

    override fun initTransferData() {
        super.initTransferData()
        // Throws if KEY_DATA is absent; both companion methods put it.
        details = intent.getParcelableExtra("KEY_DATA")!!

        canEditInfo = intent.getBooleanExtra("KEY_CAN_EDIT", false)
        showPhotograph = intent.getBooleanExtra("SHOW_PHOTOGRAPH", false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        //不可编辑的都是复核出来的订单
        val detailsTitle = if (canEditInfo) "" else "已复核-收货单详情"

        DefaultTitleBar.DefaultBuilder(this@PurchaseWarehousingDetailsActivity)
                .apply {
                    //只有可以编辑，并且传入了允许拍照才显示图标
                    if (canEditInfo && showPhotograph) {
                        // The camera icon and its handler are added only when editing is allowed
                        // and the caller asked for photographs.
                        setRightIcon(R.drawable.camera)
                        setRightClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                //单号还没有获取到时，不允许拍照入库
                                if (order_num.subTitle.isNullOrEmpty()) {
                                    showToast("网络请求中请稍等")
                                    return
                                }

                                // requestEach emits one Permission per requested name; only CAMERA
                                // is asked for, so the consumer runs once per click. A grant opens
                                // the camera with request code 15, a plain denial shows a toast,
                                // and a permanent denial offers the settings dialog.
                                RxPermissions(this@PurchaseWarehousingDetailsActivity)
                                        .requestEach(Manifest.permission.CAMERA)
                                        .subscribe(Consumer<Permission> { permission ->
                                            when {
                                                permission.granted -> PhotographActivity.jumpToForResult(this@PurchaseWarehousingDetailsActivity,
                                                        15)

                                                permission.shouldShowRequestPermissionRationale -> ToastUtils.showLong("拍照入库需要文件和相机权限")

                                                else -> PermissionUtils.showSettingDialog(mContext, permission.name, true)
                                            }
                                        })
                            }
                        })
                    }
                }
                .setTitle(detailsTitle)
                .build()

        // initRecycler must run before initRecyclerData and fillData, since both use the lateinit
        // mAdapter and reading it earlier throws.
        refreshViewByCanEdit()
        initRecycler()

        initRecyclerData()
        fillData()
        // Runs last, after fillData has shown whatever the passed bill already contains.
        fetch()
    }

    private fun initRecyclerData() {
        // Only the photograph entry path puts this extra; otherwise nothing is added here.
        intent.getParcelableArrayListExtra<PurchaseWarehousingDetails>("START_PHOTOGRAPH_DATA")?.let {
            fillDataFromPhotograph(it)
        }
    }

    private fun fillData() {
        // For a new bill this may be empty until onGetBillNoSuccess fills it.
        order_num.subTitle = details.billNo
        fillSupplier(details.supplierName)

        billing_date.subTitle = details.billTimes

        refreshGoodsInfo()
    }

    private fun fetch() {
        val billID = details.id
        status_layout.showLoading()
        if (billID.isNullOrEmpty()) {//如果没有传入 id，表示是新建的，则需要获取单号
            presenter.getBillNo()
        } else {
            presenter.getPurchaseWareHousingDetails(details.id ?: "")
        }
    }

    override fun getLayoutId() = R.layout.activity_purchase_warehousing_details

    private fun initRecycler() {
        // The status layout's retry is wired here as well, so fetch can be repeated after an
        // error.
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)

        val divider = ListDividerDecoration(mContext)
        mRecyclerView.addItemDecoration(divider)

        // The adapter gets the same edit flag and reports validation results to validateListener.
        mAdapter = WarehousingGoodsAdapter(canEditInfo)
        mAdapter.setListener(validateListener)

        mRecyclerView.adapter = mAdapter

        if (canEditInfo) {
            //滑动时关闭菜单
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only a scroll step larger than 50 pixels closes open item menus, so small
                    // jitters leave them open.
                    if (Math.abs(dy) > 50) {
                        mAdapter.dismissItemMenus()
                    }
                }
            })
        }

        status_layout.setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fetch()
            }
        })
    }

    private lateinit var mAdapter: WarehousingGoodsAdapter

    /**
     * Declared as a private val, its anonymous object type stays visible inside the class, which
     * is why onClick can call setSaveFlag. The mismatch callbacks hide the loading shown in
     * onClick and show a popup, while onSubmit copies the header and submits.
     */
    private val validateListener = object : WarehousingGoodsAdapter.GoodsActionListener {
        override fun onSubmit() {
            // Header values are read from the views at submit time, so a date picked in the dialog
            // is included.
            details.billNo = order_num.subTitle
            details.billTimes = billing_date.subTitle

            details.taxAmountSum = mAdapter.getTotalPrice()

            // saveFlag was set in onClick before validation started, so it matches the button that
            // was pressed.
            details.submitType = (if (saveFlag) {
                "fastSave"
            } else {
                "step"
            })

            // The adapter's own list is handed over, not a copy made here.
            details.details = mAdapter.data
            presenter.submit(details, saveFlag)
        }

        override fun onScopeMismatch(position: Int, item: Goods) {
            hideLoading()
            CommonPopup(this@PurchaseWarehousingDetailsActivity)
                .apply {
                    // position is zero-based, so position 0 is reported as row 1.
                    setTitle("${position + 1}行商品的所属范围：${item.businessScopeName},不在当前供应商的经营范围之内！")
                    setRight("", View.OnClickListener { dismiss() })
                    showPopupWindow()
                }
        }

        /**
         * 表示发现匹配异常的商品，需要提示用户，等待用户修改之后再提交
         */
        override fun onAbnormalMatch() {
            hideLoading()
            CommonPopup(this@PurchaseWarehousingDetailsActivity)
                .apply {
                    setTitle("有匹配异常的商品，无法提交\n请修改后进行提交")
                    setRight("", View.OnClickListener { dismiss() })
                    showPopupWindow()
                }
        }

        override fun onRequestEnd() {
            hideLoading()
        }

        override fun onRefreshTotals() {
            refreshGoodsInfo()
        }

        // Defaults to false (submit) until onClick sets it.
        private var saveFlag = false

        fun setSaveFlag(saveFlag: Boolean) {
            this.saveFlag = saveFlag
        }

    }

    override fun onClick(v: View?) {
        // Save and submit share one path and differ only in saveFlag.
        if (v == tv_save || v == tv_submit) {
            // The double-click check comes before the flag is set, so a rejected tap changes
            // nothing.
            if (DoubleClickUtils.isDoubleClick()) {
                return
            }


            validateListener.setSaveFlag(v == tv_save)

            //保存、本地验证是否有供应商ID
            if (details.supplierNo.isNullOrEmpty()) {
                // Returns before showLoading, so no loading indicator is left showing.
                ToastUtils.showShort("")
                return
            }

            showLoading(null)
            // Loading stays visible until a validateListener callback hides it or the submit
            // result arrives.
            mAdapter.validateBusinessScope(details.businessScope)
        } else if (v == iv_scan_code) {
            // Request code 12 starts the scan → search (13) → goods details (14) chain handled in
            // onActivityResult.
            ScanGoodsActivity
                .jump(this@PurchaseWarehousingDetailsActivity,
                    12)
        } else if (v == supplier_name) {
            // The chosen supplier returns under request code 11.
            SearchSupplierActivity.jumpToForResult(this@PurchaseWarehousingDetailsActivity, 11)

        } else if (v == billing_date) {
            showSelectBillTimeDialog()
        }
    }

    private fun refreshViewByCanEdit() {
        if (canEditInfo) {
            // In edit mode the header rows get arrows and click handling; read-only mode removes
            // both and hides the bottom bar and scan views.
            bottom_layout.setVisible(true)
            iv_scan_code.setVisible(true)

            iv_scan_guide.setVisible(true)

            iv_scan_code.setOnClickListener(this)

            supplier_name.setRightIconViewDrawable(R.drawable.arrow_toward_right)
            supplier_name.setOnClickListener(this)

            billing_date.setRightIconViewDrawable(R.drawable.arrow_toward_right)
            billing_date.setOnClickListener(this)

            tv_save.setOnClickListener(this)
            tv_submit.setOnClickListener(this)
        } else {
            bottom_layout.setVisible(false)
            iv_scan_code.setVisible(false)
            iv_scan_guide.setVisible(false)

            supplier_name.setRightIconViewDrawable(-1)
            supplier_name.setOnClickListener(null)

            billing_date.setRightIconViewDrawable(-1)
            billing_date.setOnClickListener(null)
        }
    }

    private fun showSelectBillTimeDialog() {
        // Calendar months are zero-based, so this is 1 January 2000, the earliest selectable date.
        val startDate = Calendar.getInstance().apply { set(2000, 0, 1) }

        val currentCalendar = Calendar.getInstance()

        // An empty or unparsable subtitle throws inside parse and is swallowed, leaving the picker
        // at today.
        billing_date.subTitle?.apply {
            try {
                currentCalendar.time = simpleDateFormat.parse(this)
            } catch (e: Exception) {
            }
        }


        //显示选择日期的弹框
        PickerDialogs.showDateTimePicker(mContext, currentCalendar, startDate, null,
                booleanArrayOf(true, true, true, false, false, false),
                object : PickerDialogs.DateSelectListener {
                    override fun onDateSelected(date: Date) {
                        billing_date.setSubTitle(simpleDateFormat.format(date))
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are dispatched first on resultCode, then on the request code.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                //返回供应商列表
                11 -> {
                    data?.apply {
                        // Writes the same three supplier fields as onGetSupplierInfo, so both
                        // paths leave details consistent.
                        getParcelableExtra<Supplier>("data").let {
                            //采购收货，需要经营范围
                            details.supplierName = it.providerName
                            details.supplierNo = it.pref
                            details.businessScope = it.businessScope

                            fillSupplier(it.providerName)
                        }
                    }
                }

                //扫描编号返回
                12 -> {
                    // The scanned code is passed on to the goods search, whose result returns as
                    // 13.
                    SearchGoodsActivity.jumpToForResult(this@PurchaseWarehousingDetailsActivity, data?.getStringExtra("data"), 13)
                }

                //搜索商品返回
                13 -> {
                    data?.apply {
                        val goods = getParcelableExtra<Goods>("KEY_DATA")

                        // Position -1 is passed, and replaceGoods appends the goods when it comes
                        // back with a negative position.
                        GoodsDetailsActivity.jumpTo(this@PurchaseWarehousingDetailsActivity,
                                goods, true,
                                -1, false,
                                14)
                    }
                }
                //添加商品或者是替换商品结果返回
                14 -> {
                    data?.apply {
                        val goods = getParcelableExtra<Goods>("KEY_DATA")
                        // When KEY_IS_CONTINUE is true the scanner is reopened, looping scan →
                        // search → details for the next item.
                        val isReturned = getBooleanExtra("KEY_IS_CONTINUE", false)

                        // Defaults to -1, which replaceGoods treats as "append".
                        val position = getIntExtra("KEY_POSITION", -1)

                        replaceGoods(goods, position)

                        if (isReturned) {
                            ScanGoodsActivity.jump(this@PurchaseWarehousingDetailsActivity,
                                    12)
                        }
                    }

                }

                15 -> {
                    data?.apply {
                        // Recognized bills from the camera screen started with code 15.
                        val listModel = getParcelableArrayListExtra<PurchaseWarehousingDetails>("OCRDATE")
                        fillDataFromPhotograph(listModel)
                    }
                }
            }

            Activity.RESULT_CANCELED -> when (requestCode) {
                // Cancelling the search returns the user to the scanner rather than to the bill.
                13 -> {
                    ScanGoodsActivity.jump(this@PurchaseWarehousingDetailsActivity,
                            12)
                }
            }
        }
    }

    private fun replaceGoods(goods: Goods, position: Int) {
        // A negative position appends; otherwise the item at that index is replaced in place.
        if (position < 0) {
            mAdapter.addData(goods)
        } else {
            mAdapter.data.run {
                removeAt(position)
                add(position, goods)
            }

            // Refreshes from position to the end, e.g. with five rows and position 2 it notifies
            // rows 2–4.
            mAdapter.notifyItemRangeChanged(position, mAdapter.data.size - position)
        }

        refreshGoodsInfo()
    }


    private fun fillSupplier(supplierName: String?) {
        // A null or empty name both clear the subtitle.
        if (!supplierName.isNullOrEmpty()) {
            supplier_name.setSubTitle(supplierName)
        } else {
            supplier_name.setSubTitle("")
        }
    }


    /**
     * 拍照返回进行数据填充
     */
    private fun fillDataFromPhotograph(listModel: ArrayList<PurchaseWarehousingDetails>?) {
        // Collects goods and suppliers across every recognized bill before deciding on a supplier.
        val goodsList = ArrayList<Goods>()
        val supplierList = ArrayList<Supplier>()

        listModel?.let {
            for (model in it) {
                if (!model.supplierNo.isNullOrEmpty()) {
                    // Only bills with a supplierNo contribute; the Supplier is built with a null
                    // third argument, so the full supplier info is then fetched through
                    // presenter.getSupplierInfo.
                    supplierList.add(Supplier(model.supplierName, model.supplierNo, null))
                }
                model.details?.let {
                    goodsList.addAll(it)
                }
            }
        }

        // distinctBy keeps the first Supplier for each pref, then sorts by pref, e.g. prefs [B, A,
        // B] become [A, B].
        val supplierShowList = supplierList.distinctBy { it.pref }.sortedBy { it.pref }.toList()


        //如果本地没有选择供应商
        if (details.supplierNo.isNullOrEmpty()) {
            if (supplierShowList.size == 1) {
                //如果只识别到一个供应商
                presenter.getSupplierInfo(supplierShowList[0])
            } else if (supplierShowList.size > 1) {
                //弹框让用户选择供应商，那么查询供应商信息
                MulSupplierSelectPopup(mContext, supplierShowList, object : OnSelectSupplierListener {
                    override fun onSelect(supplier: Supplier) {
                        presenter.getSupplierInfo(supplier)
                    }
                }).showPopupWindow()
            } else {
                showToast("没有匹配到相应的供应商，请手动选择")
            }
        }

        // Goods are appended whatever the supplier outcome, after any rows already in the list.
        mAdapter.addData(goodsList)
        refreshGoodsInfo()
    }
}
