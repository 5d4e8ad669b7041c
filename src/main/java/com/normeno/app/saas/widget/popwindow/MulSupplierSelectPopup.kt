/*
 * Lets the user pick one supplier when several matched, listing them vertically under a
 * multicolored hint. Construction sets the content, binds the views, then fills the list and
 * title, in that order because initData reads the bound views. Tapping a row passes that supplier
 * to the listener and dismisses. The confirm control dismisses without calling the listener. The
 * back key is disabled, so it cannot close the popup.
 */
package com.normeno.app.saas.widget.popwindow

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.ui.activity.search.SearchSupplierActivity
import razerdp.basepopup.BasePopupWindow

class MulSupplierSelectPopup(
    context: Context,
    private val supplierList: List<Supplier>,
    private val onSelectSupplierListener: OnSelectSupplierListener
) : BasePopupWindow(context),View.OnClickListener {

    private lateinit var confirmView: TextView
    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView

    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)
        setBackPressEnable(false)
        initView()
        initData()
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_mulsupplier_select)
    }

    private fun initView(){
        confirmView = findViewById(R.id.tv_confirm_supplier)
        titleView = findViewById(R.id.tv_title)
        recyclerView = findViewById(R.id.mRecyclerView)
        confirmView.setOnClickListener(this)
    }

    private fun initData(){
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = SearchSupplierActivity.Adapter()
        adapter.setList(supplierList)
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            onSelectSupplierListener.onSelect(supplierList[position])
            dismiss()
        }

        // highlight the part of the hint that mentions multiple suppliers
        val styledString = SpannableString("系统识别匹配到多个供应商，请确保拍照来源为同一个供应商的同一个随货同行单").apply {
            // The three spans cover [0,7), [7,12) and [12,length) with no gap, so the middle five
            // characters take the second color. Editing the text means moving these bounds, and an
            // end past length throws.
            setSpan(ForegroundColorSpan(Color.parseColor("#30303C")), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#408AFD")), 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#30303C")), 12, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        titleView.text = styledString
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_confirm_supplier -> {
                dismiss()
            }
        }
    }
}
