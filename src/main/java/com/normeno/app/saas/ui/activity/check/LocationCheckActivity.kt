/*
 * Runs the shelf-location stock-check setup screen: the user picks locations, a check type, a
 * stock filter and a goods range, then asks the presenter to create a check plan. Choices live
 * partly in the row subtitles and partly in the shared CheckStateManager. That state is reset in
 * initData and copied in with setSearchData before opening the goods picker or creating a plan. It
 * is also saved and restored with the instance state. Locations arrive in getLocationCheckSuc, and
 * plan creation reports back through createPlanSuc or either fail callback. Changing the type or
 * the locations while the range is partial goes through a confirm dialog that resets the range,
 * and setCanCommit recomputes the create button after each change.
 */
package com.normeno.app.saas.ui.activity.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckLocationBean
import com.normeno.app.saas.contract.check.LocationCheckContract
import com.normeno.app.saas.presenter.check.LocationCheckPresenter
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.app.saas.utils.checkdrug.CheckStateManager
import com.normeno.app.saas.widget.SimpleHybirdRowView
import com.normeno.app.saas.widget.dialog.PickerDialogs
import com.normeno.app.saas.widget.popwindow.SelectStoreLocationPopup
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ClickUtils
import com.normeno.lib.log.ColorResUtils
import com.normeno.lib.widgets.dialog.DialogBuilder
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import com.normeno.lib.widgets.roundview.RoundTextView
import io.reactivex.disposables.Disposable

/**
 * 货位盘点
 */
class LocationCheckActivity : BaseMVPCompatActivity<LocationCheckPresenter>(), LocationCheckContract.ILocationCheckView {

    //店内货位列表
    private val storeLocationBeanList = arrayListOf<CheckLocationBean>()
    //选中的店内货位列表
    private val selectLocationBeanList = arrayListOf<CheckLocationBean>()
    //盘点类型列表
    private val checkTypeList = arrayListOf<String>()
    private val checkPersonList = arrayListOf<String>()
    /**
     * Stock filter options for the stock_type picker, filled in initData; the picked string is
     * shown as-is as the row subtitle.
     */
    private val storeTypeList = arrayListOf<String>()

    /**
     * Picker positions, so the next dialog opens on the last applied choice; defaultTypePosition
     * changes only once a check-type change is applied, so cancelling the confirm dialog keeps the
     * old position.
     */
    private var defaultTypePosition = 0
    private var defaultStoreTypePosition = 0
    /**
     * Each open of the location row builds a new popup and stores it here.
     */
    private var storeLocationPopup: SelectStoreLocationPopup? = null

    /**
     * Matched in onActivityResult to recognise the return from LocationAddCheckActivity.
     */
    private val addCheckDrugRequestCode = 100

    private var navigationBarBuilder: DefaultTitleBar? = null
    /**
     * Set when the location row is tapped before any locations are loaded; getLocationCheckSuc
     * then opens the popup once and clears the flag.
     */
    private var showStorePopupOnLoad: Boolean = false

    override fun initPresenter(): BasePresenter<*, *> = LocationCheckPresenter()

    override fun initImmersionBar() = refreshImmersionBar(false)

    /**
     * initData fills the pick lists, resets CheckStateManager and starts the location request; the
     * row listeners are attached after that.
     */
    override fun initView(savedInstanceState: Bundle?){
        initData()
        addListener()
    }

    private fun addListener() {
        findViewById<SimpleHybirdRowView>(R.id.location_shr).setOnClickListener {
            // An empty list means the fetch has not returned or returned nothing, so fetch again
            // and let getLocationCheckSuc open the popup.
            if (storeLocationBeanList.size != 0) {
                selectStoreLocation()
            } else {
                presenter.getLocationCheck()
                showStorePopupOnLoad = true
            }
        }
        findViewById<SimpleHybirdRowView>(R.id.check_type).setOnClickListener {
            selectCheckType()
        }
        findViewById<SimpleHybirdRowView>(R.id.stock_type).setOnClickListener {
            selectStoreType()
        }
        findViewById<SimpleHybirdRowView>(R.id.check_range).setOnClickListener {
            // The four subtitles and the location list are copied into CheckStateManager before
            // LocationAddCheckActivity opens; its result is handled in onActivityResult.
            CheckStateManager.setSearchData(
                    findViewById<SimpleHybirdRowView>(R.id.check_type).subTitle,
                    findViewById<SimpleHybirdRowView>(R.id.stock_type).subTitle,
                    findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle,
                    findViewById<SimpleHybirdRowView>(R.id.location_shr).subTitle,
                    storeLocationBeanList
            )
            startActivityForResult(Intent(this, LocationAddCheckActivity::class.java), addCheckDrugRequestCode)
        }
        findViewById<RoundTextView>(R.id.create_location_check).setOnClickListener {
            // Guarded by ClickUtils.isValidClick; the same snapshot as the range row is taken so
            // CheckStateManager holds the latest choices when createCheckPlan runs.
            if (ClickUtils.isValidClick()) {
                CheckStateManager.setSearchData(
                        findViewById<SimpleHybirdRowView>(R.id.check_type).subTitle,
                        findViewById<SimpleHybirdRowView>(R.id.stock_type).subTitle,
                        findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle,
                        findViewById<SimpleHybirdRowView>(R.id.location_shr).subTitle,
                        storeLocationBeanList
                )
                createCheckPlan()
            }
        }
    }

    /**
     * 物理库存标签选择
     */
    private fun selectStoreType() {
        PickerDialogs.showSinglePicker(context, "",
                storeTypeList,
                defaultStoreTypePosition,
                object : PickerDialogs.ItemSelectListener<String> {
                    override fun onItemSelected(position: Int, value: String) {
                        defaultStoreTypePosition = position
                        // updateStoreType gets the old subtitle first, because the next line
                        // overwrites it; swapping the two lines would pass the new value twice.
                        CheckStateManager.updateStoreType(findViewById<SimpleHybirdRowView>(R.id.stock_type).subTitle,
                                value)
                        findViewById<SimpleHybirdRowView>(R.id.stock_type).subTitle = value
                        setCanCommit()
                    }
                }, object : PickerDialogs.LabelFormatter<String>() {
                    override fun format(item: String) = item
                })
    }

    /**
     *选择盘点类型
     */
    private fun selectCheckType() {
        PickerDialogs.showSinglePicker(context, "",
                checkTypeList,
                defaultTypePosition,
                object : PickerDialogs.ItemSelectListener<String> {
                    override fun onItemSelected(position: Int, value: String) {
                        // The type is applied at once only when the range is "全部商品"; any other
                        // range, such as "部分商品" after picking goods, goes through
                        // updateCheckTypeDialog.
                        if (findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle == "全部商品") {
                            defaultTypePosition = position
                            findViewById<SimpleHybirdRowView>(R.id.check_type).subTitle = value
                            setCanCommit()
                        } else {
                            updateCheckTypeDialog(position, value)
                        }
                    }
                }, object : PickerDialogs.LabelFormatter<String>() {
                    override fun format(item: String) = item
                })
    }

    override fun getLayoutId() = R.layout.activity_location_check

    private fun selectStoreLocation() {
        // The popup gets the full location list and the current selection each time it opens.
        storeLocationPopup = SelectStoreLocationPopup(this@LocationCheckActivity,storeLocationBeanList
                ,selectLocationBeanList)
        storeLocationPopup?.setListener(object : SelectStoreLocationPopup.OnLocationConfirmListener{
            override fun onConfirm(list: List<CheckLocationBean>, all: Boolean) {
                // With all locations chosen, the choice is applied without a prompt only when
                // locations were already "全部" or the range is already "全部商品".
                if (all) {
                    if (findViewById<SimpleHybirdRowView>(R.id.location_shr).subTitle ==
                            "全部" ||
                            findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle == "全部商品") {
                        setAllSelect()
                        setCanCommit()
                    } else {
                        delayShowStoreDialog(list, "",  all)
                        setCanCommit()
                    }
                } else {
                    // Joins names with commas, so locations A and B give "A,B"; if this equals the
                    // current subtitle, the selection is unchanged and is applied without a
                    // prompt.
                    val select = StringBuilder()
                    list.forEach {
                        if (select.isEmpty()) {
                            select.append(it.name)
                        } else {
                            select.append(",").append(it.name)
                        }
                    }
                    if (findViewById<SimpleHybirdRowView>(R.id.location_shr).subTitle ==
                            select.toString() ||
                            findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle == "全部商品") {
                        setPartSelect(select.toString(),list)
                        setCanCommit()
                    } else {
                        delayShowStoreDialog(list, select.toString(), all)
                    }
                }
            }

        })
        storeLocationPopup?.showPopupWindow()
    }

    /**
     * Replaces the selection with the confirmed list; the range row and CheckStateManager are left
     * untouched.
     */
    private fun setPartSelect(selectString: String,list: List<CheckLocationBean>) {
        findViewById<SimpleHybirdRowView>(R.id.location_shr).subTitle = selectString
        selectLocationBeanList.clear()
        selectLocationBeanList.addAll(list)
    }

    /**
     * Copies every fetched location into the selection.
     */
    private fun setAllSelect() {
        findViewById<SimpleHybirdRowView>(R.id.location_shr).subTitle = "全部"
        selectLocationBeanList.clear()
        selectLocationBeanList.addAll(storeLocationBeanList)
    }

    /**
     * Confirming clears the recorded goods, applies the pending location choice, resets the range
     * row to "全部商品" in green and sets checkType to 1, so setCanCommit then enables the button;
     * cancelling changes nothing.
     */
    private fun delayShowStoreDialog(list: List<CheckLocationBean>,selectString: String, all: Boolean) {
        val dialog = DialogBuilder(context,
                null, true)
        dialog.setSecondContent("修改盘点货位后，盘点范围默认为全部商品！")
        dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
        dialog.makeRightButtonBold()
        dialog.setLeftButton("取消") { dialog.dismiss() }
        dialog.setRightButton("确定") {
            CheckStateManager.clearRecords()
            if (all) {
                setAllSelect()
            } else {
                setPartSelect(selectString,list)
            }
            findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle = "全部商品"
            CheckStateManager.checkType = 1
            findViewById<SimpleHybirdRowView>(R.id.check_range).setSubColor(
                    ContextCompat.getColor(this@LocationCheckActivity,
                            R.color.color_19B65F))
            setCanCommit()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Same reset as delayShowStoreDialog, but it applies the pending check type and picker
     * position instead of a location choice.
     */
    private fun updateCheckTypeDialog(position: Int,
                                      value: String) {
        val dialog = DialogBuilder(context,
                null, true)
        dialog.setSecondContent("修改盘点类型后，盘点范围默认为全部商品！")
        dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
        dialog.makeRightButtonBold()
        dialog.setLeftButton("取消") { dialog.dismiss() }
        dialog.setRightButton("确定") {
            CheckStateManager.clearRecords()
            defaultTypePosition = position
            findViewById<SimpleHybirdRowView>(R.id.check_type).subTitle = value
            findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle = "全部商品"
            CheckStateManager.checkType = 1
            findViewById<SimpleHybirdRowView>(R.id.check_range).setSubColor(
                    ContextCompat.getColor(this@LocationCheckActivity,
                            R.color.color_19B65F))
            setCanCommit()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The pickers show these in list order, and the default positions index into them,
        // starting at the first entry.
        checkTypeList.add("简单盘点")
        checkTypeList.add("正常盘点")

        storeTypeList.add("全部")
        storeTypeList.add("非0库存")
        storeTypeList.add("0库存")

        // Puts the shared CheckStateManager into its reset state before the first location fetch.
        CheckStateManager.resetState()

        presenter.getLocationCheck()
    }

    private fun refreshImmersionBar(fitSystem: Boolean) {
        // The ImmersionBar instance is created once and reused on later calls; the title bar is
        // built here too.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
        }
        mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(false).init()
        navigationBarBuilder = DefaultTitleBar.DefaultBuilder(this)
                .setTitle("货位盘点").build()
    }


    /**
     * 请求成功后赋值
     */
    override fun getLocationCheckSuc(list: List<CheckLocationBean>) {
        storeLocationBeanList.clear()
        storeLocationBeanList.addAll(list)
        // The selection is reset to every fetched location, so an untouched picker means all
        // locations.
        selectLocationBeanList.clear()
        selectLocationBeanList.addAll(list)
        // The popup opens only when the fetch came from a tap on the location row, not from the
        // first load in initData.
        if (showStorePopupOnLoad) {
            selectStoreLocation()
            showStorePopupOnLoad = false
        }
    }

    /**
     * 创建货位盘点计划
     */
    override fun createPlanSuc() {
        // The event is tracked before this screen closes and CheckActivity is started in its
        // place.
        AnalyticsUtils.trackEvent("num_Goodscheck_sheet")
        hideWaitDialog()
        finish()
        startActivity(Intent(this@LocationCheckActivity,
                CheckActivity::class.java))
    }

    /**
     * 正常盘点
     */
    override fun checkNormalPlanFail() {
        // Both fail callbacks end in the same confirm dialog; the wait dialog is hidden first
        // because confirming shows it again.
        hideWaitDialog()
        showConfirmCheckDialog()
    }

    /**
     * 简单盘点
     */
    override fun checkSimplePlanFail() {
        hideWaitDialog()
        showConfirmCheckDialog()
    }

    /**
     * 确认创建盘点单弹窗
     */
    private fun showConfirmCheckDialog() {
        // Confirming shows the wait dialog again and calls confirmCreateCheckPlan; cancelling only
        // closes the dialog, so no plan is created.
        val dialog = DialogBuilder(context, null, true)
        dialog.setSecondContent("存在盘点中商品！是否确认创建盘点单？")
        dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
        dialog.makeRightButtonBold()
        dialog.setLeftButton("取消") { dialog.dismiss() }
        dialog.setRightButton("确定"
        ) {
            dialog.dismiss()
            showWaitDialog("")
            presenter.confirmCreateCheckPlan()
        }
        dialog.show()
    }

    /**
     * 接收添加盘点商品界面的结果
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from LocationAddCheckActivity is handled; any other return keeps
        // the previous range.
        if (resultCode == Activity.RESULT_OK && requestCode == addCheckDrugRequestCode) {
            // The range counts as all goods when nothing is recorded under checkType 1, or when
            // checkType is 0 and the recorded count equals CheckStateManager.total. For example, 5
            // of 5 gives "全部商品" and 3 of 5 gives "部分商品".
            if (CheckStateManager.recordDrugList!!.size == 0 &&
                    CheckStateManager.checkType == 1) {
                findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle = "全部商品"
                findViewById<SimpleHybirdRowView>(R.id.check_range).setSubColor(
                        ContextCompat.getColor(this@LocationCheckActivity,
                                R.color.color_19B65F))
                findViewById<RoundTextView>(R.id.create_location_check).isEnabled = true
                findViewById<RoundTextView>(R.id.create_location_check).getDelegate()
                        .setBackgroundColor(ContextCompat.getColor(this@LocationCheckActivity,
                        R.color.bg_408AFD))
            } else if (CheckStateManager.recordDrugList?.size ==
                    CheckStateManager.total && CheckStateManager
                            .checkType == 0) {
                findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle = "全部商品"
                findViewById<SimpleHybirdRowView>(R.id.check_range).setSubColor(
                        ContextCompat.getColor(this@LocationCheckActivity,
                                R.color.color_19B65F))
                findViewById<RoundTextView>(R.id.create_location_check).isEnabled = true
                findViewById<RoundTextView>(R.id.create_location_check).getDelegate()
                        .setBackgroundColor(ContextCompat.getColor(this@LocationCheckActivity,
                        R.color.bg_408AFD))
            } else {
                // A partial range is shown in orange, and the button state is left to
                // setCanCommit.
                findViewById<SimpleHybirdRowView>(R.id.check_range).subTitle = "部分商品"
                findViewById<SimpleHybirdRowView>(R.id.check_range).setSubColor(
                        ContextCompat.getColor(this@LocationCheckActivity,
                                R.color.color_FF6700))
                setCanCommit()
            }
        }
    }

    var disposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the stored subscription if there is one; null is skipped.
        disposable?.dispose()
    }

    /**
     * 创建盘点计划
     */
    private fun createCheckPlan() {
        // The wait dialog is hidden again in createPlanSuc or in either fail callback.
        showWaitDialog("")
        presenter.createCheckPlan()
    }

    /**
     * 页面重启时恢复公用状态
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // CheckStateManager is kept in step with the activity's saved state: it is restored here
        // and saved in onSaveInstanceState.
        CheckStateManager.restoreState()
    }

    /**
     * 页面关闭时保存公用状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        CheckStateManager.saveState()
    }

    /**
     * 根据盘点类型和已选商品设置创建按钮是否可用
     */
    fun setCanCommit() {
        // Only checkType 0 with no recorded goods disables the button, shown grey; every other
        // case enables it, shown blue. The enabled flag and the background colour are always set
        // together.
        if ((CheckStateManager.checkType == 0)) {
            if (CheckStateManager.recordDrugList.size == 0) {
                findViewById<RoundTextView>(R.id.create_location_check).isEnabled = false
                findViewById<RoundTextView>(R.id.create_location_check).getDelegate()
                        .setBackgroundColor(ContextCompat.getColor(this@LocationCheckActivity,
                        R.color.color_C6CAD4))
            } else {
                findViewById<RoundTextView>(R.id.create_location_check).isEnabled = true
                findViewById<RoundTextView>(R.id.create_location_check).getDelegate()
                        .setBackgroundColor(ContextCompat.getColor(this@LocationCheckActivity,
                        R.color.bg_408AFD))
            }
        } else {
            findViewById<RoundTextView>(R.id.create_location_check).isEnabled = true
            findViewById<RoundTextView>(R.id.create_location_check).getDelegate()
                    .setBackgroundColor(ContextCompat.getColor(this@LocationCheckActivity,
                    R.color.bg_408AFD))
        }
    }

}
