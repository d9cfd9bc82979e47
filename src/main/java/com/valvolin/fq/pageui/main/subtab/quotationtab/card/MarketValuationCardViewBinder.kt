/*
 * Binds a valuation card into a row showing name, optional tag, code, plate name, near-month
 * interval and current valuation value. The binder inflates the row and hands each bind to
 * ViewHolder.bindView, which is open so a subclass can override it. Missing text fields fall back
 * to "--", and the valuation number is formatted with a "0.00" default. The last step sets a
 * whole-row click that sends the holder's position, ACTION_ITEM_CLICK and the valuation data to
 * the optional listener.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import app.quotation.card.binder.StockDailyReportValuationCard

class MarketValuationCardViewBinder(val listener: ICardItemClickListener?) :
    ItemViewBinder<StockDailyReportValuationCard, MarketValuationCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: StockDailyReportValuationCard) {
        holder.bindView(card, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_market_valuation_card, parent, false)
        return ViewHolder(root)
    }

    open class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Minimum and maximum sizes passed to setAutoTextSize for the name, value and interval
         * views at the end of bindView.
         */
        val nameMaxTextSize = 14
        val nameMinTextSize = 8
        val valueMaxTextSize = 15
        val valueMinTextSize = 8
        val intervalMaxTextSize = 15
        val intervalMinTextSize = 8

        open fun bindView(card: StockDailyReportValuationCard, listener: ICardItemClickListener?) {
            val valuationData = card.valuationData
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.apply {
                this.setTextBold()
            }?.text = valuationData?.simpleName?:"--"
            //标签
            if (valuationData?.tag?.text.isNullOrBlank()) {
                // A null or blank tag text hides the tag. The view stays GONE until a later bind
                // with non-blank text makes it visible again.
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                    this.visibility = View.GONE
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.apply {
                    this.visibility = View.VISIBLE
                }?.run {
                    text = valuationData?.tag?.text
                }
                if (valuationData?.tag?.color.isNullOrBlank()) {
                    //默认颜色
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                        // A missing color restores the default background, so a recycled row
                        // doesn't keep a color set by an earlier bind.
                        setBackgroundResource(R.drawable.shape_ffac59_2)
                    }
                } else {
                    // 遇到任何异常的颜色串都保持缺省颜色
                    try {
                        // Only a GradientDrawable background is recolored; any other background
                        // type keeps its current look. An unparsable color string makes
                        // Color.parseColor throw IllegalArgumentException, and the catch then sets
                        // the default background.
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                            this.background
                        }?.run {
                            this as? GradientDrawable
                        }?.let { drawable ->
                            drawable.mutate()// 先mutate，改色时不影响共享同一状态的其他drawable
                            drawable.setColor(Color.parseColor(valuationData?.tag?.color))
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                                this.background = drawable
                            }
                        }
                    } catch (e: Exception) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                            setBackgroundResource(R.drawable.shape_ffac59_2)
                        }
                    }
                }
            }
            //交易码
            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.run {
                text = valuationData?.code?:"--"
            }
            //板块
            itemView.findViewById<AppCompatTextView>(R.id.tv_plate_name)?.run {
                text = valuationData?.plateName?:"--"
            }
            //数字风格 -- 近月合理区间
            itemView.findViewById<AppCompatTextView>(R.id.tv_reasonable_interval)?.run {
                setDinTTF()
            }
            // calcNumberStyle gets the raw nearlyMonthPercent, while the displayed text comes from
            // the preformatted nearlyMonthPercentStr.
            WatchModel.calcNumberStyle(
                valuationData?.nearlyMonthPercent,
                itemView.findViewById<AppCompatTextView>(R.id.tv_reasonable_interval),
            )
            itemView.findViewById<AppCompatTextView>(R.id.tv_reasonable_interval)?.run {
                text = valuationData?.nearlyMonthPercentStr ?: "--"
            }
            //数字风格 -- 当前估值数值
            val itemText = itemView.findViewById<AppCompatTextView>(R.id.tv_valuation_value)
            itemText?.setDinTTF()

            val scaledNum = XbFormatUtil.scaleStockNum(
                valuationData?.valuationValue,
                defaultNum = "0.00"
            )
            // There are three cases. With no valuationType, the bare number is shown. A type that
            // isValuationTypePE rejects is shown through valuation_pe, with scaledNum and the type
            // as its arguments. A PE type again shows the bare number.
            if (valuationData?.valuationType.isNullOrBlank()) {
                itemText?.text = scaledNum
            } else if (valuationData?.isValuationTypePE() != true) {
                itemText?.text =
                    StringUtils.getString(
                        R.string.valuation_pe,
                        scaledNum,
                        valuationData?.valuationType
                    )
            } else {
                itemText?.text = scaledNum
            }
            // Sizing runs after the texts are assigned.
            itemText?.setAutoTextSize(valueMinTextSize, valueMaxTextSize)
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.run {
                this.setAutoTextSize(nameMinTextSize, nameMaxTextSize)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_reasonable_interval)?.run {
                this.setAutoTextSize(intervalMinTextSize, intervalMaxTextSize)
            }

            // Replaces the row's click handler on each bind so it carries this card's data.
            // bindingAdapterPosition is read at click time and is RecyclerView.NO_POSITION (-1) if
            // the row is no longer bound.
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ITEM_CLICK,
                    card.valuationData
                )
            }
        }
    }
}
