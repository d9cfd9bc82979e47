/*
 * Binds a ProfitCurveState into a RecyclerView card that shows a profit curve chart, five period
 * buttons and a mask for the error and empty cases. On each bind, bindView bolds the label and
 * calls bindPeriodSelection, which sets the mask, highlights the button matching selectPeriod,
 * then feeds the curve to the chart through bindChart. The period buttons only report a period key
 * to the listener. Every view is looked up by id on each call rather than cached in the holder.
 */
package com.valvolin.fq.pageui.stock.card.fundmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.chart.model.ProfitCurveEntry
import com.valvolin.chart.widget.ProfitCurveChart
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.FundManagerProfitCurveModel
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import fund.manager.holder.ProfitCurveState
import com.drakeet.multitype.ItemViewBinder

class FundManagerProfitCurveCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<ProfitCurveState, FundManagerProfitCurveCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558891, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, data: ProfitCurveState) {
        holder.bindView(data, clickListener)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The buttons never set isSelected themselves, so the highlight moves only after the
         * listener causes a rebind with a state whose selectPeriod matches. Each key sent here
         * equals the string compared in bindPeriodSelection.
         */
        fun bindView(cardData: ProfitCurveState, cardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            bindPeriodSelection(cardData)
            itemView.findViewById<AppCompatTextView>(R.id.btn_6m)?.click {
                // bindingAdapterPosition is read at click time, not at bind, so it follows item
                // moves; it is RecyclerView.NO_POSITION (-1) once the holder is no longer bound.
                cardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MENU_ITEM_CLICK,
                    "6m"
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_y1)?.click {
                cardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MENU_ITEM_CLICK,
                    "1y"
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_y3)?.click {
                cardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MENU_ITEM_CLICK,
                    "3y"
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_y5)?.click {
                cardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MENU_ITEM_CLICK,
                    "5y"
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_all)?.click {
                cardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MENU_ITEM_CLICK,
                    "all"
                )
            }
        }

        /**
         * An error takes priority over emptiness: a state with both statusError and an empty curve
         * shows the error mask. Returns true when a mask covers the card and false when content
         * shows.
         */
        fun bindMaskState(data: ProfitCurveState?): Boolean {
            if (data?.statusError != null) {
                showErrorMask(data.statusError?.message)
                return true
            }
            if (isCurveEmpty(data)) {
                showEmptyMask()
                return true
            }
            showContentMask()
            return false
        }

        fun showContentMask() {
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showContent()
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility = View.GONE
        }

        /**
         * A null state, null data, null curve or empty list all count as empty.
         */
        fun isCurveEmpty(data: ProfitCurveState?): Boolean {
            return data?.data?.curve.isNullOrEmpty()
        }

        fun bindPeriodSelection(data: ProfitCurveState) {
            // The mask is set first and its result is not used, so bindChart below still runs when
            // the error or empty mask is visible.
            bindMaskState(data)
            // selectPeriod must match exactly; null or any value outside the five keys leaves
            // every button unselected.
            itemView.findViewById<AppCompatTextView>(R.id.btn_6m)?.isSelected = data.selectPeriod == "6m"
            itemView.findViewById<AppCompatTextView>(R.id.btn_y1)?.isSelected = data.selectPeriod == "1y"
            itemView.findViewById<AppCompatTextView>(R.id.btn_y3)?.isSelected = data.selectPeriod == "3y"
            itemView.findViewById<AppCompatTextView>(R.id.btn_y5)?.isSelected = data.selectPeriod == "5y"
            itemView.findViewById<AppCompatTextView>(R.id.btn_all)?.isSelected = data.selectPeriod == "all"
            bindChart(data.data)
        }

        fun bindChart(model: FundManagerProfitCurveModel?) {
            // With a null model or curve, initData is not called, so the chart keeps whatever this
            // holder last gave it.
            if (model == null) return
            val curve = model.curve ?: return
            // Each curve item maps to exactly one entry, so the list size equals the curve size.
            // For example, a chgPercentOriginal of 0.0523 becomes 5.23. A null change becomes 0.0
            // and a null date becomes 0.
            val lineEntryList = curve.mapTo(ArrayList<ProfitCurveEntry>()) { cur ->
                val chMm = cur.chgPercentOriginal ?: 0.0
                val benchMarkMm = cur.benchMarkChgPercentOriginal ?: 0.0
                ProfitCurveEntry(
                    cur.date ?: 0,
                    chMm * 100f,
                    benchMarkMm * 100f
                )
            }
            // The first and last dates come from the raw curve, so they stay null where the
            // entries use 0. An empty curve passes an empty list, a count of 0 and null dates.
            // Missing names are replaced by fixed fallback labels.
            itemView.findViewById<ProfitCurveChart>(R.id.chart_view).initData(
                lineEntryList,
                lineEntryList.size,
                model.choiceMangerName ?: "基金经理",
                model.benchMarkName ?: "股票名称",
                curve.firstOrNull()?.date,
                curve.lastOrNull()?.date
            )
        }

        fun showEmptyMask() {
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showEmpty()
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility = View.VISIBLE
        }

        fun showErrorMask(error: String?) {
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showError()
            itemView.findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility = View.VISIBLE
        }
    }
}
