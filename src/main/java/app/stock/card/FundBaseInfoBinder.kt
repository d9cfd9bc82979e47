/*
 * Renders a fund's basic-information card in a multitype RecyclerView list. The binder inflates
 * the card layout, and its view holder fills a container with summary rows, then expandable
 * overview rows, then writes three fee-rate lines at the bottom. Holders are recycled, so each
 * holder records the rows it inserted and removes them before the next bind. Overview rows check
 * their line count after layout through post and show a "more" button when the text runs past five
 * lines.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewLayoutUtil
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * FundBaseInfoBinder - 基金基本信息Card ViewHolder
 */
class FundBaseInfoBinder(
    private var clickListener: ICardItemClickListener?
) : ItemViewBinder<FundInfoCard, FundBaseInfoBinder.FundBaseInfoViewHolder>() {

    /**
     * Hands all view work to the holder, along with the listener given to the constructor.
     */
    override fun onBindViewHolder(holder: FundBaseInfoViewHolder, item: FundInfoCard) {
        holder.bindCard(item,clickListener)
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FundBaseInfoViewHolder {
        val view = inflater.inflate(R.layout.item_stock_detail_fund_base_info_card, parent, false)
        return FundBaseInfoViewHolder(view)
    }

    class FundBaseInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Rows this holder inserted into fund_base_info_container on the last bind. Only these are
         * removed on rebind, so children declared in the layout stay in place.
         */
        private val addedCells = mutableListOf<View>()

        fun bindCard(card: FundInfoCard,clickListener: ICardItemClickListener?) {
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_label))


            // Without this removal, a recycled holder would stack the previous card's rows on top
            // of the new ones.
            addedCells.forEach { itemView.findViewById<LinearLayout>(R.id.fund_base_info_container)?.removeView(it) }
            addedCells.clear()

            // 顶部信息
            card.buildSummaryItems().forEach { item ->
                val layout = LayoutInflater.from(itemView.context)
                    .inflate(
                        R.layout.item_stock_detail_company_info_cell,
                        itemView.findViewById<LinearLayout>(R.id.fund_base_info_container),
                        false
                    )
                layout.findViewById<AppCompatTextView>(R.id.tv_cell_label).text = item.label
                layout.findViewById<AppCompatTextView>(R.id.tv_cell_value).text = item.value
                layout.findViewById<AppCompatTextView>(R.id.tv_cell_value).setAutoTextSize(10,15)
                itemView.findViewById<LinearLayout>(R.id.fund_base_info_container)?.addView(layout)
                addedCells.add(layout)
            }
            card.buildOverviewItems().forEach { item ->
                val layout = LayoutInflater.from(itemView.context)
                    .inflate(
                        R.layout.item_stock_detail_company_expandable_info_cell,
                        itemView.findViewById<LinearLayout>(R.id.fund_base_info_container),
                        false
                    )
                // Overview rows get a bold label, which sets them apart from the summary rows
                // above.
                ViewLayoutUtil.setBoldText(layout.findViewById<AppCompatTextView>(R.id.tv_cell_label))
                layout.findViewById<AppCompatTextView>(R.id.tv_cell_label).text = item.label
                layout.findViewById<AppCompatTextView>(R.id.tv_cell_value).text = item.value

                // The line count is known only after the value view is laid out, so the check is
                // queued behind layout with post.
                layout.findViewById<AppCompatTextView>(R.id.tv_cell_value).post{
                    // bindExpandableText sets the same text again and posts once more, so
                    // updateMoreButton runs after a second layout pass.
                    bindCellValue(layout, item)
                }
                itemView.findViewById<LinearLayout>(R.id.fund_base_info_container)?.addView(layout)
                addedCells.add(layout)
            }

            // 底部信息
            val fundBaseInfo = card.fundInfo
            // The three lines are built even when fundInfo is null; each value is whatever
            // scaleStockPercentNum returns for a null rate.
            val managementRate = "管理费率：${XbFormatUtil.scaleStockPercentNum(fundBaseInfo?.managementRate)}"
            val trusteeshipRate = "托管费率：${XbFormatUtil.scaleStockPercentNum(fundBaseInfo?.trusteeshipRate)}"
            val saleServiceRate = "销售服务费：${XbFormatUtil.scaleStockPercentNum(fundBaseInfo?.saleServiceRate)}"
            itemView.findViewById<AppCompatTextView>(R.id.tv_cell_label1).text = managementRate
            itemView.findViewById<AppCompatTextView>(R.id.tv_cell_label2).text = trusteeshipRate
            itemView.findViewById<AppCompatTextView>(R.id.tv_cell_label3).text = saleServiceRate

        }

        /**
         * Looks up both views inside the given row rather than itemView, so each overview row
         * controls only its own button.
         */
        private fun bindCellValue(container: View, item: SectionItem) {
            val valueView = container.findViewById<AppCompatTextView>(R.id.tv_cell_value)
            val expandButton = container.findViewById<AppCompatTextView>(R.id.tv_cell_more_label)
            bindExpandableText(valueView, expandButton, item)
        }



        /**
         * valueView.layout exists only after layout, which is why callers reach this method
         * through post. For example, text that lays out to 7 lines makes the button visible and
         * clickable, while 5 lines hides it.
         */
        private fun updateMoreButton(valueView: AppCompatTextView, expandButton: AppCompatTextView) {
            if (valueView.layout.lineCount > 5) {
                expandButton.visibility = View.VISIBLE
                expandButton.setOnClickListener {
                    expandText(valueView,expandButton,it)
                }
            } else {
                expandButton.visibility = View.GONE
            }
        }

        /**
         * A maxLines of 10000 effectively lifts the line cap. The button is hidden afterwards,
         * because nothing here collapses the text again.
         */
        private fun expandText(valueView: AppCompatTextView, expandButton: AppCompatTextView, view: View) {
            valueView.maxLines = 10000
            valueView.invalidate()
            expandButton.visibility = View.GONE
        }

         /**
          * Sets the value text and defers the more-button check until the view has been laid out.
          */
         fun bindExpandableText(valueView: AppCompatTextView, expandButton: AppCompatTextView, item: SectionItem) {
            valueView.text = item.value
            valueView.post {
                updateMoreButton(valueView, expandButton)
            }
        }

    }
}
