/*
 * Shows one drug line of a stock count, lets the user enter its actual quantity, and computes the
 * loss/gain from that quantity as it is typed. The "frompc" flag decides where the line lives:
 * CheckDrugManager holds a count that came from the PC side, and CreateCheckManager holds a count
 * made in the app. handleIntent reads the extras, and initDrugPage decides whether the drug can be
 * changed; for app counts it also swaps in the cached copy. bindDrug then fills or clears the
 * form. Every save or submit passes isStockEnough first, updates the manager lists and calls the
 * presenter, whose callbacks carry on through the auditor password and final submission. drugBean
 * and manager state survive recreation through the instance state bundle.
 */
package com.normeno.app.saas.ui.activity.check

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.rxext.getColor
import com.app.rxext.setVisible
import com.orhanobut.dialogplus.DialogPlus
import com.normeno.app.saas.R
import com.normeno.app.saas.constant.OperationKeys
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.bean.check.CheckUserBean
import com.normeno.app.saas.contract.check.CheckDrugContract
import com.normeno.app.saas.presenter.check.CheckDrugPresenter
import com.normeno.app.saas.utils.DecimalInputFilter
import com.normeno.app.saas.utils.RoleUtils
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager
import com.normeno.app.saas.widget.popwindow.CheckAuditorPassWordPopup
import com.normeno.app.saas.widget.popwindow.CommonPopup
import com.normeno.app.saas.widget.popwindow.NoPermissionPopup
import com.normeno.app.saas.widget.popwindow.OnCheckPWDListener
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ClickUtils
import com.normeno.lib.log.ColorResUtils
import com.normeno.lib.log.Logger
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.rxbus.Subscribe
import com.normeno.lib.widgets.SimpleTextWatcher
import com.normeno.lib.widgets.dialog.DialogBuilder
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_check_drug.*
import razerdp.basepopup.BasePopupWindow
import java.text.DecimalFormat

/**
 * Implements ICheckDrugView, so each override below the companion object is called back by
 * CheckDrugPresenter once its request ends.
 */
class CheckDrugActivity : BaseMVPCompatActivity<CheckDrugPresenter>(), CheckDrugContract.ICheckDrugView {

    override fun initPresenter(): BasePresenter<*, *> {
        return CheckDrugPresenter.newInstance()
    }

    /**
     * Chosen from the "frompc" extra. It picks the manager singleton, the button flow and the
     * back-press checks used throughout.
     */
    private var fromPc = false
    /**
     * Count mode from the intent, default 1. Modes 1 and 3 hide the batch number row, and mode 1
     * shows the position collection instead of a single position. It is also passed to search,
     * scan and create.
     */
    private var mode = 1
    /**
     * Read from the intent and used only when returning to CheckScanActivity.startFromPc.
     */
    private var type = 1
    /**
     * The line being edited. Null means an empty form where the user picks a drug by name or
     * barcode.
     */
    private var drugBean: CheckDrugBean? = null
    /**
     * After a PC submit that leaves lines in checkedList, true returns to the scan screen instead
     * of loading the next line here.
     */
    private var fromScan = false
    /**
     * Progress counter for the PC flow. It starts from the manager's checkTotal on the first
     * updateNextButton call and rises by one for each unchecked line shown.
     */
    private var checkedCount = 0
    private lateinit var rightText: TextView
    /**
     * When true, the name and barcode rows open the drug search. PC lines are always locked.
     */
    private var canChange = false
    /**
     * Set only from a positive "detailId" extra, so it keeps its previous value (0 at start) when
     * the extra is missing. Used by commitCheckDetail and startFromPc.
     */
    private var detailId = 0
    /**
     * Assigned in onCheckUserListSuccess. onCheckPassWordSuccess dismisses it, so that callback
     * must come after the list callback.
     */
    private lateinit var popup: BasePopupWindow
    private var fromCreate = false

    private val handler = Handler()
    /**
     * Up to three decimals with no trailing zeros, matching the three-digit input filter: 12.50
     * shows as "12.5", 3.0 as "3".
     */
    var numberFormat = DecimalFormat("0.###")
    /**
     * Two-decimal price display: 9.999 rounds to "10" and 5.5 stays "5.5".
     */
    private val priceFormat = DecimalFormat("0.##")
    /**
     * When the app cacheList or the PC unCheckedList grows past 20 entries, the presenter is asked
     * to persist the cache early with its true flag.
     */
    private val cacheLimit = 20

    override fun getLayoutId(): Int {
        return R.layout.activity_check_drug
    }

    /**
     * init must run before handleIntent, because on recreation it copies the saved bean back into
     * the intent that handleIntent reads.
     */
    override fun initData(savedInstanceState: Bundle?) {
        init(savedInstanceState)
        setItemTitles()
        handleIntent(intent)
    }

    /**
     * Sets the row labels. The available-stock row appears only when RoleUtils allows it.
     */
    private fun setItemTitles() {
        mGoodsNameItem.setTitle("通用名称")
        mGoodsBarCodeItem.setTitle("条形码")
        mGoodsSpecItem.setTitle("商品规格")
        mGoodsPackingUnitItem.setTitle("包装单位")
        mGoodsCreateItem.setTitle("生产厂家")
        mGoodsPriceItem.setTitle("零售价")
        mGoodsBatchNumberItem.setTitle("商品批号")
        mGoodsStockNumberItem.setTitle("库存数量")
        if (RoleUtils.showAvailableStock()) {
            mUseStockNumberItem.visibility = View.VISIBLE
        } else {
            mUseStockNumberItem.visibility = View.GONE
        }
        mUseStockNumberItem.setTitle("可用数量")
        mGoodsPositionItem.setTitle("盘点货位")
        // The actual-quantity field accepts at most three decimals and ten characters.
        mRealNumberEt.filters = arrayOf(DecimalInputFilter().setDecimalDigits(3), InputFilter.LengthFilter(10))
        mGoodsdiffNumberItem.setTitle("损溢数量")
        mGoodsRemarkItem.setTitle("损溢备注")
    }


    /**
     * Builds the title bar whose right text is the final submit. It stays hidden until
     * showNextButton or updateNextButton reveals it.
     */
    private fun init(savedInstanceState: Bundle?) {
        val right = getString(R.string.submit)
        val bar = DefaultTitleBar.DefaultBuilder(this)
                .setTitle(getString(R.string.check_goods))
                .setRightText(right)
                .setRightClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Runs only on a debounced click with a drug loaded. It passes
                        // createReport = true, so an app count goes on to cacheAndRefresh.
                        if (ClickUtils.isValidClick() && null != drugBean) {
                            if (isStockEnough(drugBean!!)) {
                                saveDrug(drugBean!!, true)
                            } else {
                                // The message says part of the stock is already taken, so the
                                // available quantity cannot cover the loss, and asks the user to
                                // re-enter the actual quantity.
                                showCommonMsg("该商品部分库存已被占用，可用数量不足报损数量，请重新填写实际数量")
                            }
                        }
                    }
                })
                .setNavigationClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onBackPressedSupport()
                    }
                })
                .build()
        rightText = bar.rightTextView
        bar.rightTextView.setTextColor(ContextCompat.getColor(this, R.color.color_007AFF))
        // On recreation this restores the manager picked by the "frompc" extra, read with a
        // default of true (handleIntent uses false). It also puts the saved bean back into the
        // intent.
        if (null != savedInstanceState) {
            if (intent.getBooleanExtra("frompc", true)) {
                CheckDrugManager.getInstance().restore(savedInstanceState)
            } else {
                CreateCheckManager.getInstance().restore(savedInstanceState)
            }
            if (savedInstanceState.containsKey("data")) {
                intent.putExtra("data", savedInstanceState.getParcelable<CheckDrugBean?>("data"))
            }
        }
        rightText.setVisible(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole lifetime so that an RxBus post of code 1000 can close this
        // screen, and unregistered in onDestroy.
        RxBus.getInstance().register(this)
    }

    /**
     * Fires for an RxBus post of code 1000, such as the one from saveCacheFailReason, and finishes
     * every registered instance of this screen.
     */
    @Subscribe(code = 1000)
    fun finishActivity() {
        finish()
    }

    override fun onDestroy() {
        RxBus.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     *  添加监听，主要用于进行损溢数量计算
     */
    private val realTextWatcher: SimpleTextWatcher =
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    if (drugBean == null) {
                        return
                    }
                    try {
                        val real = s.toString().toDouble()
                        mGoodsdiffNumberItem.setContent(numberFormat.format(drugBean!!.inventory - real))
                        drugBean?.actualStore = real
                    } catch (e: Exception) {
                    }
                }

            }

    /**
     * 用于调整实际数量
     */
    private fun adjustRealNumber(num: Int) {
        var curValue = 0
        try {
            curValue = mRealNumberEt.text.toString().toDouble().toInt()
        } catch (e: Exception) {
        }
        curValue += num
        if (curValue < 0) {
            curValue = 0
        }
        mRealNumberEt.setText(curValue.toString())
        mRealNumberEt.setSelection(mRealNumberEt.text.length)
    }


    /**
     * Does nothing when the intent has no extras, so the form keeps what it already shows.
     * Otherwise it reloads every flag, the row visibility and the bean, then rebuilds the page.
     */
    private fun handleIntent(intent: Intent?) {
        intent ?: return
        if (intent.extras != null) {
            Logger.log("---", "intent not null")
        } else {
            return
        }
        fromPc = intent.getBooleanExtra("frompc", false)
        mode = intent.getIntExtra("mode", 1)
        type = intent.getIntExtra("type", 1)
        fromScan = intent.getBooleanExtra("fromScan", false)
        fromCreate = intent.getBooleanExtra(OperationKeys.systemOperationKey, false)
        // An app-created check keeps its count mode (lot or product) for its saves and matching.
        if (!fromPc) {
            CreateCheckManager.getInstance().inventoryAllYn = mode
        }
        // Modes 1 and 3 hide the batch number. Every other mode shows it. The position row is
        // shown in every mode.
        if (mode == 1 || mode == 3) {
            mGoodsBatchNumberItem.setVisible(false)
            mGoodsPositionItem.setVisible(true)
        } else {
            mGoodsBatchNumberItem.setVisible(true)
            mGoodsPositionItem.setVisible(true)
        }
        val currentId = intent.getIntExtra("detailId", -1)
        // A value of -1 or 0 leaves the earlier detailId in place.
        if (currentId > 0) {
            this.detailId = currentId
        }
        drugBean = intent.getParcelableExtra("data")
        initDrugPage()
    }


    /**
     * 屏幕正常旋转的时候，保持数据，另外Activity被回收后，也需要保持数据
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (null != drugBean) {
            outState.putParcelable("data", drugBean)
        }
        if (this.fromPc) {
            CheckDrugManager.getInstance().onSaveInstanceState(outState)
        } else {
            CreateCheckManager.getInstance().onSaveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Called before a search result replaces drugBean. For app counts it removes the outgoing bean
     * from CreateCheckManager. PC counts and a null bean change nothing.
     */
    private fun cacheDrug(result: CheckDrugBean?) {
        if (fromPc || null == result) {
            return
        }
        CreateCheckManager.getInstance().remove(result)
    }

    /**
     * 初始化部分页面属性
     */
    private fun initDrugPage() {
        if (null == drugBean) {
            canChange = true
        } else {
            if (fromPc) {
                disableChange()
            } else {
                useCachedDrug()
            }
        }
        bindDrug(drugBean)
    }

    /**
     * Keeps the incoming bean's canChange on the cached copy so the copy does not override it. If
     * the manager has no match, both drugBean and the canChange field keep their current values.
     */
    private fun useCachedDrug() {
        val bean = CreateCheckManager.getInstance().getDrugBean(drugBean)
        if (null != bean) {
            bean.canChange = drugBean!!.canChange
            this.drugBean = bean
            canChange = drugBean!!.canChange
        }
    }

    private fun disableChange() {
        canChange = false
    }

    /**
     * The name row opens DrugSearchActivity with type 1 and an empty keyword. The barcode row
     * opens the input dialog. Both use request code 2, which onActivityResult handles. When
     * canChange is false their listeners are removed.
     */
    private fun bindDrug(item: CheckDrugBean?) {
        if (null == item) {
            clearDrugFields()
        } else {
            fillDrug(item)
        }
        if (canChange) {
            mGoodsBarCodeItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showBarCodeDialog()
                }

            })
            mGoodsNameItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    DrugSearchActivity.startForResult(this@CheckDrugActivity, fromPc, mode, 1, "", 2)
                }

            })
        } else {
            mGoodsBarCodeItem.setOnClickListener(null)
            mGoodsNameItem.setOnClickListener(null)
        }
    }


    /**
     * A PC count shows progress against the plan total. An app count shows how many lines are in
     * its cache.
     */
    private fun fillDrug(item: CheckDrugBean) {
        fillDrugFields(item)
        if (fromPc) {
            updateNextButton()
        } else {
            showNextButton()
        }
        setSaveListeners(item)
    }

    /**
     * The listeners capture the bean bound now. The cache button calls cacheAndNext for PC counts
     * and cacheAndSubmit for app counts. The submit button moves a PC count to the next line
     * through submitDrug, while an app count saves and returns to scanning through saveDrug.
     */
    private fun setSaveListeners(bean: CheckDrugBean) {
        mSaveCacheTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isValidClick()) {
                    if (isStockEnough(bean)) {
                        if (fromPc) {
                            cacheAndNext(bean)
                        } else {
                            cacheAndSubmit(bean)
                        }
                    } else {
                        showCommonMsg("该商品部分库存已被占用，可用数量不足报损数量，请重新填写实际数量")
                    }
                }
            }
        })
        mSubmitTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isValidClick()) {
                    if (isStockEnough(bean)) {
                        if (fromPc) {
                            submitDrug(bean)
                        } else {
                            saveDrug(bean, false)
                        }
                    } else {
                        showCommonMsg("该商品部分库存已被占用，可用数量不足报损数量，请重新填写实际数量")
                    }
                }
            }
        })
    }

    /**
     * Compares the loss (inventory minus actual) with the available stock. For example, inventory
     * 10 and actual 4 give 6, and available 5 fails. An actual above inventory gives a negative
     * value, which passes unless available stock is even lower.
     */
    private fun isStockEnough(bean: CheckDrugBean): Boolean {
        val yk = bean.inventory - bean.actualStore
        val ky = bean.availableStockNumber
        Logger.log("check", "损益数量" + yk + "可用库存数量" + bean.availableStockNumber)
        return yk <= ky
    }

    /**
     * Marks the line checked and caches it, with an early flush past cacheLimit. When checkedList
     * is empty, it asks the presenter to cache and fetch more, but only if canCommit allows it.
     * Otherwise it goes back to scanning, or loads checkedList[0] in place.
     */
    private fun submitDrug(bean: CheckDrugBean) {
        val manager = CheckDrugManager.getInstance()
        CheckDrugManager.getInstance().checked(bean)
        saveToCache()
        if (manager.checkedList.isEmpty()) {
            if (CheckDrugManager.getInstance().canCommit()) {
                showLoading("")
                presenter.pcCacheAndRequestNext()
            }
        } else {
            if (fromScan) {
                CheckScanActivity.startFromPc(context, type, mode, detailId)
            } else {
                drugBean = manager.checkedList[0]
                initDrugPage()
            }
        }
    }

    /**
     * Adds the line to the app cache only once, marks it checked and persists the cache.
     * saveCacheSuccess then removes the bean from the manager.
     */
    private fun cacheAndSubmit(item: CheckDrugBean) {
        if (!CreateCheckManager.getInstance().hasChecked(item)) {
            CreateCheckManager.getInstance().addCache(item)
        }
        CreateCheckManager.getInstance().check(item)
        showLoading("")
        presenter.cacheFirst(false, fromCreate)
    }

    /**
     * After marking the line, it caches the current drugBean, not item, and persists, but only
     * while checkedList still has entries. When the list is empty nothing else happens.
     */
    private fun cacheAndNext(item: CheckDrugBean) {
        val manager = CheckDrugManager.getInstance()
        CheckDrugManager.getInstance().checked(item)
        if (!manager.checkedList.isEmpty()) {
            CheckDrugManager.getInstance().addCache(drugBean!!)
            showLoading("")
            presenter.pcCache(false)
        }
    }


    /**
     * Counts the cached lines plus the shown one if it is not cached yet. With 4 cached and a new
     * line the button reads 5 of 5, since both format arguments are the same count.
     */
    private fun showNextButton() {
        var count = 0
        val hasChecked = CreateCheckManager.getInstance().hasChecked(drugBean)
        count = CreateCheckManager.getInstance().cacheList.size
        if (!hasChecked) {
            count++
        }
        mSubmitLayout.setVisible(true)
        rightText.setVisible(true)
        mSubmitTv.text = getString(R.string.check_drug_next, count, count)
    }

    /**
     * A line counts as done if the manager has it or its temporaryState is 1. When the counter
     * reaches the plan total, the bottom bar is hidden and the title-bar submit is shown. For
     * example, total 10 with checkTotal 9 and an unchecked line gives 10, so only submit shows.
     */
    private fun updateNextButton() {
        val hasChecked: Boolean = (CheckDrugManager.getInstance().hasChecked(drugBean!!)
                || drugBean?.temporaryState == 1)
        if (checkedCount == 0) {
            checkedCount = CheckDrugManager.getInstance().checkTotal
            if (!hasChecked) {
                checkedCount++
            }
        } else {
            Logger.log("dev", CheckDrugManager.getInstance().checkedList.size.toString() + "-----" +
                    CheckDrugManager.getInstance().unCheckedList.size + "=========" +
                    CheckDrugManager.getInstance().uploadList.size + "=======" +
                    checkedCount)
            if (!hasChecked) {
                checkedCount++
            }
        }
        if (checkedCount == CheckDrugManager.getInstance().getTotal()) {
            mSubmitLayout.setVisible(false)
            rightText.setVisible(true)
        } else {
            mSubmitLayout.setVisible(true)
            rightText.setVisible(false)
        }
        mSubmitTv.text = getString(R.string.check_drug_next, checkedCount,
                CheckDrugManager.getInstance().getTotal())
    }

    /**
     * 填充对应明细
     */
    private fun fillDrugFields(item: CheckDrugBean) {
        //设置相关的文字内容
        mGoodsNameItem.setContent(item.commonName).setHasContent(true)
        mGoodsBarCodeItem.setContent(item.barCode).setHasContent(true)
        mGoodsSpecItem.setContent(item.attributeSpecification).setHasContent(true)
        mGoodsPackingUnitItem.setContent(item.packgeUnitName).setHasContent(true)
        mGoodsCreateItem.setContent(item.manufacturer).setHasContent(true)
        mGoodsPriceItem.setContent(priceFormat.format(item.retailPrice)).setHasContent(true)
        mGoodsBatchNumberItem.setContent(item.lotNumber).setHasContent(true)
        if (mode == 1) {
            mGoodsPositionItem.setContent(item.positionNameCollection).setHasContent(true)
        } else {
            mGoodsPositionItem.setContent(item.positionname).setHasContent(true)
        }
        mGoodsStockNumberItem.setContent(numberFormat.format(item.inventory)).setHasContent(true)
        mUseStockNumberItem.setContent(numberFormat.format(item.availableStockNumber)).setHasContent(true)
        mGoodsdiffNumberItem.setHasContent(true)
        //加减按钮调整实际数量
        mMinusIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                adjustRealNumber(-1)
            }
        })
        mAddIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                adjustRealNumber(1)
            }
        })
        // The watcher is attached before setText, so the difference row is computed straight away
        // from the bean's saved actualStore.
        mRealNumberEt.addTextChangedListener(realTextWatcher)
        mRealNumberEt.setText(numberFormat.format(item.actualStore))
        setRemarkItem()
    }

    /**
     * Listeners are removed before setText(null), so clearing the field does not run the watcher
     * or touch a bean.
     */
    private fun clearDrugFields() {
        //删除加减监听
        mMinusIv.setOnClickListener(null)
        mAddIv.setOnClickListener(null)
        mGoodsBatchNumberItem.setOnClickListener(null)
        mRealNumberEt.removeTextChangedListener(realTextWatcher)
        //清除字段属性
        setRemarkItem()
        mGoodsNameItem.setContent("手动输入/带入").setHasContent(false)
        mGoodsBarCodeItem.setContent("手动输入/带入").setHasContent(false)
        mGoodsSpecItem.setContent("自动带入").setHasContent(false)
        mGoodsPackingUnitItem.setContent("自动带入").setHasContent(false)
        mGoodsCreateItem.setContent("自动带入").setHasContent(false)
        mGoodsPriceItem.setContent("自动带入").setHasContent(false)
        mGoodsBatchNumberItem.setContent("自动带入").setHasContent(false)
        mGoodsPositionItem.setContent("自动带入").setHasContent(false)
        mUseStockNumberItem.setContent("自动带入").setHasContent(false)
        mGoodsStockNumberItem.setContent("自动带入").setHasContent(false)
        mGoodsdiffNumberItem.setContent("自动计算").setHasContent(false)
        mRealNumberEt.setText(null)
        mSubmitLayout.setVisible(false)
        rightText.setVisible(false)
    }


    /**
     * For a PC count, the current drugBean is marked, cached and persisted first. For an app
     * count, the line is added once and marked. The title-bar submit (createReport) then caches
     * and refreshes toward submission. The bottom button instead flushes early past cacheLimit and
     * reopens the scan screen without waiting.
     */
    private fun saveDrug(item: CheckDrugBean, createReport: Boolean) {
        if (fromPc) {
            CheckDrugManager.getInstance().checked(drugBean!!)
            CheckDrugManager.getInstance().addCache(drugBean!!)
            showLoading("")
            presenter.pcCacheFirst()
        } else {
            if (!CreateCheckManager.getInstance().hasChecked(item)) {
                CreateCheckManager.getInstance().addCache(item)
            }
            CreateCheckManager.getInstance().check(item)
            if (createReport) {
                showLoading("")
                presenter.cacheAndRefresh(fromCreate)
            } else {
                if (CreateCheckManager.getInstance().cacheList.size > cacheLimit) {
                    presenter.cacheFirst(true, fromCreate)
                }
                CheckScanActivity.start(this, 1, mode, false, fromCreate)
            }
        }
    }

    /**
     * Requires drugBean to be non-null. It flushes to the presenter with the true flag once
     * unCheckedList passes 20 entries.
     */
    private fun saveToCache() {
        CheckDrugManager.getInstance().addCache(drugBean!!)
        if (CheckDrugManager.getInstance().unCheckedList.size > cacheLimit) {
            presenter.pcCache(true)
        }
    }

    /**
     * With a bean loaded, the row shows its remark or a "fill in" placeholder, and a tap opens
     * CheckRemarkActivity under request code 1 with the current text.
     */
    private fun setRemarkItem() {
        if (null == drugBean) {
            mGoodsRemarkItem.setContent("填写").setHasContent(false)
            mGoodsRemarkItem.setOnClickListener(null)
        } else {
            if (drugBean?.profitLossCause.isNullOrEmpty()) {
                mGoodsRemarkItem.setContent("填写").setHasContent(false)
            } else {
                mGoodsRemarkItem.setContent(drugBean?.profitLossCause).setHasContent(true)
            }
            mGoodsRemarkItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(this@CheckDrugActivity, CheckRemarkActivity::class.java)
                    intent.putExtra("data", drugBean?.profitLossCause)
                    startActivityForResult(intent, 1)
                }
            })
        }
    }

    /**
     * Answers "1" by fetching the auditor list for a password step, and "0" by going straight to
     * the confirm dialog. Any other value leaves the loading indicator showing.
     */
    override fun onCheckOrNotSuccess(data: String) {
        when (data) {
            "1" -> {
                presenter.getCheckUserList()
            }
            "0" -> {
                hideLoading()
                showSubmitDialog()
            }
        }
    }

    /**
     * With auditors, a password popup sends the chosen employee and password to the presenter.
     * With none, a popup asks the user to set a count auditor on the management side first.
     */
    override fun onCheckUserListSuccess(checkUserBeanList: MutableList<CheckUserBean>) {
        hideLoading()
        if (checkUserBeanList.isNotEmpty()) {
            popup = CheckAuditorPassWordPopup(this,
                    checkUserBeanList,
                    object : OnCheckPWDListener {
                        override fun onCheck(password: String, employeeId: Int) {
                            showLoading("")
                            presenter.checkPassWord(employeeId, password)
                        }
                    })

            popup.setAdjustInputMethod(true)
                    .setAutoShowInputMethod(popup.findViewById<EditText>(R.id.edit_text_pwd_value), false)
                    .setAdjustInputMode(R.id.edit_text_pwd_value, BasePopupWindow.FLAG_KEYBOARD_FORCE_ADJUST)
                    .showPopupWindow()
        } else {
            popup = NoPermissionPopup(this)
            popup.findViewById<TextView>(R.id.textView4).text = "请先去管理端设置盘点审核人！"
            popup.showPopupWindow()
        }
    }

    /**
     * Dismisses the password popup assigned in onCheckUserListSuccess, then submits the same way
     * the confirm dialog does.
     */
    override fun onCheckPassWordSuccess() {
        popup.dismiss()
        showLoading("")
        refreshList()
    }

    /**
     * 提交前，额外的信息确认弹框
     */
    private fun showSubmitDialog() {
        val dialog = DialogBuilder(context, null, true)
        val manager = CheckDrugManager.getInstance()
        val mContent = body@ { ->
            if (fromPc) {
                return@body getString(R.string.dialog_check_count,
                        manager.unCheckTotal + manager.checkTotal,
                        manager.unCheckTotal + manager.checkTotal
                )
            } else {
                val count = CreateCheckManager.getInstance().cacheList.size
                return@body getString(R.string.dialog_check_count, count, count)
            }
        }
        dialog.setTitle(if (fromPc) "确认提交盘点单？" else "确认提交盘点结果？")
                .setSecondContent(mContent())
        dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
        dialog.makeRightButtonBold()
        dialog.setLeftButton("取消", object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setRightButton("确认", object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading("")
                refreshList()
                dialog.dismiss()
            }
        }).show()
    }


    /**
     * For a PC count with an empty checkedList, the current bean (which must be non-null) is
     * cached and the whole check is committed. Otherwise only detailId is committed. An app count
     * creates the check from the manager's upload list and mode.
     */
    private fun refreshList() {
        if (fromPc) {
            if (CheckDrugManager.getInstance().checkedList.isEmpty()) {
                CheckDrugManager.getInstance().addCache(drugBean!!)
                presenter.commitCheck()
            } else {
                presenter.commitCheckDetail(detailId)
            }
        } else {
            presenter.create(CreateCheckManager.getInstance().getUpload(), mode)
        }
    }


    /**
     * 条形码通过dialog输入
     */
    private fun showBarCodeDialog() {
        val contentView = layoutInflater.inflate(R.layout.dialog_edit, null)
        val input = contentView.findViewById<EditText>(R.id.mInputEt)
        val holderView = DialogPlus.newDialog(context)
        val dialog = DialogBuilder(this, null, contentView, false, holderView)
        dialog.setTitle("输入条形码")
                .setLeftButtonTextColor(getColor(this, R.color.text_color_666666))
                .setLeftButton(getString(R.string.cancel), object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
                .setRightButtonTextColor(getColor(this, R.color.color_007AFF))
                .setRightButton(getString(R.string.submit), object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DrugSearchActivity
                                .startForResult(this@CheckDrugActivity, fromPc, mode, 2, input.text.toString(),
                                        2)
                        dialog.dismiss()
                    }

                })
                .setSecondContentVisible(false)
        dialog.show()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent comes first so that later reads of intent see the new extras.
        this.setIntent(intent)
        handleIntent(intent)
    }


    /**
     * Results other than RESULT_OK are ignored. Code 2 drops the old bean from the app cache and
     * shows the picked one, and a missing bean gives the empty form. Code 1 stores the returned
     * remark.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {
                    cacheDrug(drugBean)
                    this.drugBean = data?.getParcelableExtra("data")
                    initDrugPage()
                }
                1 -> {
                    drugBean?.profitLossCause = data?.getStringExtra("data")
                    setRemarkItem()
                }
            }
        }
    }

    /**
     * jumpToFromCreate sets no type, detailId or fromScan, so handleIntent falls back to 1, -1 and
     * false.
     */
    companion object {
        fun jumpToFromCreate(
            context: Context,
            mode: Int, item: CheckDrugBean?,
            fromCreate: Boolean,
        ) {
            val intent = Intent(context, CheckDrugActivity::class.java)
            intent.putExtra("mode", mode)
            intent.putExtra("data", item)
            intent.putExtra("frompc", false)
            intent.putExtra(OperationKeys.systemOperationKey, fromCreate)
            context.startActivity(intent)
        }

        fun jumpToFromPc(
            context: Context, mode: Int,
            type: Int,
            item: CheckDrugBean?, detailCheckId: Int, fromScan: Boolean,
            fromCreate: Boolean,
        ) {
            val intent = Intent(context, CheckDrugActivity::class.java)
            intent.putExtra("mode", mode)
            intent.putExtra("type", type)
            intent.putExtra("data", item)
            intent.putExtra("frompc", true)
            intent.putExtra("fromScan", fromScan)
            intent.putExtra("detailId", detailCheckId)
            intent.putExtra(OperationKeys.systemOperationKey, fromCreate)
            context.startActivity(intent)
        }

    }

    /**
     * Called after the app cache is persisted, and drops the current bean from CreateCheckManager.
     */
    override fun saveCacheSuccess() {
        CreateCheckManager.getInstance().remove(drugBean)
    }

    /**
     * 返回时若有未暂存的盘点数据则弹框提示
     */
    override fun onBackPressedSupport() {
        if (fromPc) {
            if (!CheckDrugManager.getInstance().unCheckedList.isEmpty() ||
                    !CheckDrugManager.getInstance()
                            .uploadList.isEmpty()
            ) {
                val dialog = DialogBuilder(context, null, true)
                dialog.setSecondContent("您还有未暂存的盘点数据，返回后数据将丢失!")
                dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
                dialog.makeRightButtonBold()
                dialog.setLeftButton("返回", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        CheckDrugManager.getInstance().clearCache()
                        CheckDrugManager.getInstance().unCheckedList.clear()
                        finish()
                        dialog.dismiss()
                    }
                })
                dialog.setRightButton("暂存", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        if (ClickUtils.isValidClick()) {
                            if (null != drugBean) {
                                if (isStockEnough(drugBean!!)) {
                                    showLoading("")
                                    CheckDrugManager.getInstance().addCache(drugBean!!)
                                    presenter.pcCache(false)
                                } else {
                                    showCommonMsg("该商品部分库存已被占用，可用数量不足报损数量，请重新填写实际数量")
                                }

                            }
                        }
                    }
                }).show()
                return
            }
        } else {
            // 本地盘点
            if (CreateCheckManager.getInstance().cacheList.isNotEmpty()) {
                if (null != drugBean) {
                    if (!CreateCheckManager.getInstance().createList.isEmpty() ||
                            !CreateCheckManager.getInstance()
                                    .uploadList.isEmpty()
                    ) {
                        val dialog = DialogBuilder(context, null, true)
                        dialog.setSecondContent("您还有未暂存的盘点数据，返回后数据将丢失!")
                        dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
                        dialog.makeRightButtonBold()
                        dialog.setLeftButton("返回", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                CreateCheckManager.getInstance().clearCache()
                                finish()
                                dialog.dismiss()
                            }
                        })
                        dialog.setRightButton("暂存", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                dialog.dismiss()
                                if (ClickUtils.isValidClick()) {
                                    if (null != drugBean) {
                                        if (isStockEnough(drugBean!!)) {
                                            presenter.cacheFirst(false, fromCreate)
                                        } else {
                                            showCommonMsg("该商品部分库存已被占用，可用数量不足报损数量，请重新填写实际数量")
                                        }

                                    }
                                }
                            }
                        }).show()
                        return
                    }
                } else {
                    drugBean = CreateCheckManager.getInstance().cacheList.first()
                    initDrugPage()
                }
            }
        }
        super.onBackPressedSupport()
    }

    /**
     * Shows the first entry of checkedList, which must not be empty at this point.
     */
    override fun onGetDrugBean() {
        hideLoading()
        drugBean = CheckDrugManager.getInstance().checkedList[0]
        initDrugPage()
    }

    override fun onGetCheckFail() {
        hideLoading()
    }

    /**
     * Finishes this screen and opens CheckPlanActivity with the returned check.
     */
    override fun onItemSuccess(data: CheckListBean) {
        finish()
        val intent = Intent(this, CheckPlanActivity::class.java)
        intent.putExtra("data", data)
        startActivity(intent)
    }

    override fun onCreateFail() {
        hideLoading()
    }

    override fun onCheckPassWordFail() {
        hideLoading()
    }

    /**
     * The dialog is shown after a 200 ms delay. Confirming finishes a PC count, or for an app
     * count reloads the item through the manager's pref, which must be non-null.
     */
    override fun pcCommitFail(uncheckList: MutableList<CheckDrugBean>, msg: String) {
        hideLoading()
        val dialog = DialogBuilder(context, null, false)
        dialog.setTitle("").setSecondContent(msg)
        dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
        dialog.makeRightButtonBold()
        dialog.setLeftButton("", object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setRightButton("确认", object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                if (fromPc) {
                    finish()
                } else {
                    presenter.getPrefItem(CreateCheckManager.getInstance().pref!!)
                }
            }
        })
        Handler().postDelayed(Runnable { dialog.show() }, 200)
    }

    /**
     * 保存到缓存失败的理由弹框
     */
    override fun saveCacheFailReason(msg: String?) {
        val popup = CommonPopup(this)
        popup.setOutSideDismiss(false)
        popup.setTitle(msg)
        popup.setRight("确认",
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        popup.dismiss()
                        RxBus.getInstance().post(1000)
                        finishActivity()
                    }

                })
        popup.showPopupWindow()
    }

    /**
     * Shows a modal message with a single confirm button that only closes it.
     */
    fun showCommonMsg(msg: String?) {
        val popup = CommonPopup(this)
        popup.setOutSideDismiss(false)
        popup.setTitle(msg)
        popup.setRight("确认", object : View.OnClickListener {
            override fun onClick(v: View?) {
                popup.dismiss()
            }
        })
        popup.showPopupWindow()
    }
}
