package com.normeno.app.saas.ui.adapter.warehousing

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.ui.activity.goods.GoodsDetailsActivity
import com.normeno.app.saas.widget.DragDeleteLayout
import java.text.DecimalFormat

/**
 * The goods of a purchase receipt. While editable, a row slides open to a delete button and a tap
 * opens the goods for changes (result 14 carries it back with its position).
 */
class WarehousingGoodsAdapter(private val canEdit: Boolean) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_warehousing_goods) {

    interface GoodsActionListener {
        /** Every row passed the checks; the receipt can go to the server. */
        fun onSubmit()

        /** The goods at position lie outside the supplier's business scope. */
        fun onScopeMismatch(position: Int, item: Goods)

        /** Some goods were not matched to a product. */
        fun onAbnormalMatch()

        fun onRequestEnd()

        /** Rows were removed; the totals must be shown again. */
        fun onRefreshTotals()
    }

    private var listener: GoodsActionListener? = null

    /** The rows whose delete button is showing. */
    private val openedRows = HashSet<DragDeleteLayout>()

    private val numberFormat = DecimalFormat("0.###")

    private val priceFormat = DecimalFormat("0.##")

    fun setListener(listener: GoodsActionListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: Goods) {
        holder.setText(R.id.tv_goods_name, item.productName)
        holder.setText(R.id.tv_goods_spec, "${item.specifications ?: ""}  ${item.manufacturer ?: ""}")
        holder.setText(R.id.tv_goods_batch, "批号：${item.productBatchNo ?: ""}  ${item.productDate ?: ""} ~ ${item.productExpiryDate ?: ""}")
        holder.setText(R.id.tv_goods_amount, "${numberFormat.format(item.productAmount)} × ${priceFormat.format(item.productTaxPrice)}")
        holder.setText(R.id.tv_goods_sum, priceFormat.format(item.productTaxPriceSum))

        val row = holder.getView<DragDeleteLayout>(R.id.drag_layout)
        row.dragEnable = canEdit
        row.close(false)
        openedRows.remove(row)
        row.dragListener = object : DragDeleteLayout.OnDragStatusChange {
            override fun onChange(status: DragDeleteLayout.Status) {
                when (status) {
                    DragDeleteLayout.Status.OPEN -> openedRows.add(row)
                    DragDeleteLayout.Status.CLOSE -> openedRows.remove(row)
                    else -> {
                    }
                }
            }
        }
        holder.getView<android.view.View>(R.id.layout_goods_content).setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                GoodsDetailsActivity.jumpTo(context as Activity, data[position], canEdit, position, true, 14)
            }
        }
        holder.getView<android.view.View>(R.id.tv_goods_delete).setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                row.close(false)
                openedRows.remove(row)
                removeAt(position)
                listener?.onRefreshTotals()
            }
        }
    }

    /** Σ of the received amounts. */
    fun getTotalNumber(): Number = data.sumOf { it.productAmount }

    /** Σ of the row totals (amount × tax price). */
    fun getTotalPrice(): Double = data.sumOf { it.productTaxPriceSum }

    fun dismissItemMenus() {
        openedRows.toList().forEach { it.close() }
        openedRows.clear()
    }

    /**
     * Checks every row before the receipt is saved or submitted: each product must be matched
     * (it has a goods number) and, when it names a business scope, that scope must be one of the
     * supplier's (scope is the supplier's list, separated by commas or semicolons).
     */
    fun validateBusinessScope(scope: String?) {
        if (data.any { it.pharmacyPref.isNullOrEmpty() }) {
            listener?.onAbnormalMatch()
            return
        }
        val scopes = scope?.split(',', '，', ';', '；', '、')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        data.forEachIndexed { index, goods ->
            val name = goods.businessScopeName
            if (!name.isNullOrEmpty() && name !in scopes) {
                listener?.onScopeMismatch(index, goods)
                return
            }
        }
        listener?.onSubmit()
    }
}
