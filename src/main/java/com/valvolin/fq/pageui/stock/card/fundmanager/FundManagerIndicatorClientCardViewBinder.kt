/*
 * Shows a fund manager indicator chart card with one-, three- and five-year period buttons.
 * bindCard sets the labels, calls refreshView, then wires the buttons. A click writes index 0, 1
 * or 2 into card.selectItem and refreshes the card. refreshView picks the mask state (error, empty
 * or content), marks the selected button and passes selectedIndicator to the chart. The selection
 * is stored on the FundManagerState rather than on the holder, so rebinding a recycled row
 * restores the chosen period.
 */
package com.valvolin.fq.pageui.stock.card.fundmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.chart.widget.FundIndicatorChart
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import fund.manager.holder.FundManagerState
import com.drakeet.multitype.ItemViewBinder

class FundManagerIndicatorClientCardViewBinder : ItemViewBinder<FundManagerState, FundManagerIndicatorClientCardViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: FundManagerState){
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.let { it.setTextBold() }

            itemView.findViewById<AppCompatTextView>(R.id.chart_blue_indicator_value)?.let { it.text = card.personName }

            // Runs before the listeners are set, so the first display already reflects the stored
            // selectItem.
            refreshView(card)

            itemView.findViewById<AppCompatTextView>(R.id.btn_y1)?.let { view ->
                view.click {
                    // Indexes 0, 1 and 2 must match the btn_y1, btn_y3 and btn_y5 checks in
                    // refreshView.
                    selectPeriod(0, card)
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.btn_y3)?.let { view ->
                view.click {
                    selectPeriod(1, card)
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.btn_y5)?.let { view ->
                view.click {
                    selectPeriod(2, card)
                }
            }
        }

        fun selectPeriod(index:Int, card: FundManagerState){
            // This mutates the bound item itself, so the next bind of the same item sees the
            // choice.
            card.selectItem = index
            refreshView(card)
        }

        // Returns true when the mask (error or empty state) covers the chart.
        fun updateMaskState(card: FundManagerState?): Boolean {
            // Order decides precedence. With statusError set and selectedIndicator null, the error
            // view shows, not the empty view.
            return when {
                card?.statusError != null -> {
                    showError(card.statusError?.message)
                    true
                }
                isIndicatorMissing(card) -> {
                    showEmpty()
                    true
                }
                else -> {
                    showContent()
                    false
                }
            }
        }

        fun isIndicatorMissing(card: FundManagerState?): Boolean {
            // A null card also counts as missing.
            return card?.selectedIndicator == null
        }

        fun refreshView(card: FundManagerState){
            // The Boolean result is ignored here. The chart below is still fed whenever an
            // indicator exists, even while the error mask covers it.
            updateMaskState(card)

            // A selectItem outside 0..2 leaves all three buttons unselected.
            itemView.findViewById<AppCompatTextView>(R.id.btn_y1)?.let { it.isSelected = card.selectItem == 0 }
            itemView.findViewById<AppCompatTextView>(R.id.btn_y3)?.let { it.isSelected = card.selectItem == 1 }
            itemView.findViewById<AppCompatTextView>(R.id.btn_y5)?.let { it.isSelected = card.selectItem == 2 }

            // With no indicator the chart keeps its earlier data, which the empty mask hides.
            card.selectedIndicator?.let { itemView.findViewById<FundIndicatorChart>(R.id.chart_view).iniData(it) }
        }

        fun showEmpty() {
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showEmpty()
            // VISIBLE lets the mask cover the chart.
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility = View.VISIBLE
        }

        fun showContent() {
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showContent()
            // GONE removes the mask from layout so the chart shows.
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility = View.GONE
        }

        fun showError(message: String?) {
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showError()
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FundManagerState) {
        holder.bindCard(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(2131558890, parent, false)
        return ViewHolder(view)
    }
}
