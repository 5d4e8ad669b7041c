/*
 * Shows one product's details from one of two sources. initView reads an "id" string and a
 * parcelable SearchResult from the launch intent. setViewShow then checks the store info in
 * AppPreferences: one store type fills the rows from that SearchResult, and every other type asks
 * DrugDetailPresenter for the record and fills them in getDrugDetailSuccess. Both paths send text
 * fields through setTextNoEmpty, which puts "--" in place of null or empty values, and send stock
 * through setTextStock. Tapping "load more" reveals the hidden detail text and hides the button.
 */
package com.normeno.app.saas.ui.activity.drug

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.search.SearchDrugDetail
import com.normeno.app.saas.bean.search.SearchResult
import com.normeno.app.saas.contract.drug.DrugDetailContract
import com.normeno.app.saas.presenter.drug.DrugDetailPresenter
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.widget.mpchart.DecimalFormatter
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_drug_detail.*

class DrugDetailActivity : BaseMVPCompatActivity<DrugDetailPresenter>(), DrugDetailContract.IDrugDetailView {
    private var navigationBarBuilder: DefaultTitleBar? = null
    // Read from the "id" extra and passed to the presenter unchanged, so a missing extra sends
    // null to getDrugDetail.
    private var mId: String? = ""
    // Read only on the local path, always through safe calls: a missing "data" extra gives a null
    // name, "--" in the text rows and the no-stock placeholder for stock.
    private var searchResult: SearchResult? = null

    override fun initPresenter(): BasePresenter<*, *> {
        return DrugDetailPresenter()
    }

    override fun initImmersionBar() {
        refreshImmersionBar(false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initData()
        addListener()
    }

    private fun initData() {
        mId = intent.getStringExtra("id")
        searchResult = intent.getParcelableExtra("data")
        setViewShow()
    }

    /**
     * 按门店类型决定使用本地数据展示或请求商品详情
     */
    private fun setViewShow() {
        var organSignType = AppPreferences.getInstance().getUserInfo().saasDrugstoreDto.organSignType
        var bizModel = AppPreferences.getInstance().getUserInfo().saasDrugstoreDto.bizModel

        // Both values must match. For example, bizModel 2 with organSignType 1 takes the local
        // path, while bizModel 2 with organSignType 0 falls through to the network request.
        if(bizModel == 2 && organSignType == 1 ){
            // The local SearchResult fills only the first eleven rows, so the five presenter-only
            // rows are removed from layout instead of being left showing their layout text.
            showView(false)
            setViewData()
            return
        }

        // The five extra rows become visible before the response arrives and keep their layout
        // text until getDrugDetailSuccess overwrites them.
        showView(true)

        // The answer comes back through getDrugDetailSuccess; this class has no failure callback,
        // so on error the rows keep their layout text.
        presenter.getDrugDetail(mId)
    }

    private fun setViewData() {
        tv_drug_name.setText(searchResult?.productCommonName)
        setTextNoEmpty("商品编号：%s", searchResult?.productPharmacyPref, tv_drug_no)
        setTextNoEmpty("零售价：%s元", searchResult?.productRetailPrice, tv_retail_price)
        setTextNoEmpty("会员价：%s元", searchResult?.productVipPrice, tv_membership_price)
        setTextStock("库存数量：%s", searchResult?.stockNumber, tv_stock_quantity)
        setTextNoEmpty("规格：%s", searchResult?.productAttributeSpecification, tv_specification)
        setTextNoEmpty("生产厂家：%s", searchResult?.productManufacturer, tv_manufacturer)
        setTextNoEmpty("商品分类：%s", searchResult?.productSystemTypeName, tv_classification)
        setTextNoEmpty("剂型：%s", searchResult?.productDosageFormName, tv_dosage)
        setTextNoEmpty("包装单位：%s", searchResult?.productUnitName, tv_packing_unit)
        setTextNoEmpty("批准文号：%s", searchResult?.productApprovalNumber, tv_approval_number)
    }

    // GONE, not INVISIBLE, so hidden rows take no space and the rows below them move up.
    private fun showView(show: Boolean) {
        when {
            show -> {
                tv_mnemonic_code.visibility = View.VISIBLE
                tv_prescription_classification.visibility = View.VISIBLE
                tv_hemp.visibility = View.VISIBLE
                tv_insurance.visibility = View.VISIBLE
                tv_special.visibility = View.VISIBLE
            }
            else -> {
                tv_mnemonic_code.visibility = View.GONE
                tv_prescription_classification.visibility = View.GONE
                tv_hemp.visibility = View.GONE
                tv_insurance.visibility = View.GONE
                tv_special.visibility = View.GONE
            }
        }
    }

    private fun addListener() {
        // One-way toggle: after the click nothing here hides the detail text again or brings the
        // button back.
        tv_load_more.setOnClickListener { _ ->
            tv_show_detail.visibility = View.VISIBLE
            tv_load_more.visibility = View.GONE
        }
    }


    private fun refreshImmersionBar(fitSystem: Boolean) {
        // Creates the base class's immersionBar only once, so repeated calls reuse the same
        // instance.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
        }
        immersionBar.statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .init()

        navigationBarBuilder = DefaultTitleBar.DefaultBuilder(this)
            .setTitle("商品详情")
            .build()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drug_detail
    }

    // Fills the same eleven rows as setViewData from the server's field names, plus the five rows
    // that only this path has.
    override fun getDrugDetailSuccess(result: SearchDrugDetail) {
        tv_drug_name.setText(result.commonName)
        setTextNoEmpty("商品编号：%s", result.pharmacyPref, tv_drug_no)
        setTextNoEmpty("零售价：%s元", result.retailPrice, tv_retail_price)
        setTextNoEmpty("会员价：%s元", result.vipPrice, tv_membership_price)
        setTextStock("库存数量：%s", result.stockNumber, tv_stock_quantity)
        setTextNoEmpty("规格：%s", result.attributeSpecification, tv_specification)
        setTextNoEmpty("生产厂家：%s", result.manufacturer, tv_manufacturer)
        setTextNoEmpty("商品分类：%s", result.systemTypeName, tv_classification)
        setTextNoEmpty("剂型：%s", result.dosageFormName, tv_dosage)
        setTextNoEmpty("包装单位：%s", result.unitName, tv_packing_unit)
        setTextNoEmpty("批准文号：%s", result.approvalNumber, tv_approval_number)
        setTextNoEmpty("助记码：%s", result.mnemonicCode, tv_mnemonic_code)
        setTextNoEmpty("处方分类：%s", result.prescriptionClassificationName, tv_prescription_classification)
        setTextNoEmpty("是否含麻：%s", result.containingHempYnString, tv_hemp)
        setTextNoEmpty("是否医保：%s", result.medicalInsuranceString, tv_insurance)
        setTextNoEmpty("是否特价：%s", result.specialString, tv_special)
    }
    /**
     * 文本为空样式
     */
    private fun setTextNoEmpty(format: String, content: String?, textView: TextView?) {
        when {
            // TextUtils.isEmpty is true for both null and "". For example, ("规格：%s", "") gives
            // "规格：--" and "10mg" gives "规格：10mg"; a whitespace-only value is shown as it is.
            TextUtils.isEmpty(content) -> textView?.text = String.format(format, "--")
            else -> textView?.text = String.format(format, content)
        }
    }

    /**
     * 文本为数字样式
     */
    private fun setTextStock(format: String, content: Double?, textView: TextView?) {
        when {
            // Null means no stock record and shows a placeholder instead of a number, while 0.0 is
            // still passed to DecimalFormatter and shown as a formatted number.
            content == null -> textView?.text = String.format(format, "暂无入库")
            else -> textView?.text = String.format(format, DecimalFormatter.format(content ))
        }
    }
}
