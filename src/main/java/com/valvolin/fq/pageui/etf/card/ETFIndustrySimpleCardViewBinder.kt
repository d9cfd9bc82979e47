/*
 * Renders an EtfTopItem as a list card for a MultiType adapter: onCreateViewHolder inflates the
 * card layout, and onBindViewHolder hands the item and the binder's current listener to
 * ViewHolder.bindView. bindView looks up each text view by id on every bind, sets bold and DIN
 * typefaces, and fills name, code, change percent and amount from etfDataInfo, showing "--" for
 * missing values. It also shows or hides up to two tags, each with an optional color, and wires a
 * tap to report ACTION_ETF_CLICK with the etfDataInfo.
 */
package com.valvolin.fq.pageui.etf.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import cn.udesk.R as UdeskR
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.WatchModel
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder
import app.etf.card.EtfTopItem
import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener is read on every bind, so reassigning it only affects holders bound afterwards;
 * when it is null, taps on the card do nothing.
 */
class ETFIndustrySimpleCardViewBinder(var clickListener: ICardItemClickListener?): ItemViewBinder<EtfTopItem, ETFIndustrySimpleCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: EtfTopItem
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the returned item view itself.
        val view = inflater.inflate(2131558861, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {

        /**
         * Every view is fetched through a null-safe let, so a layout that lacks one of these ids
         * skips that step instead of crashing.
         */
        fun bindView(card: EtfTopItem, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                it.setTextBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.let {
                it.setDinTTF()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_amount)?.let {
                it.setDinTTF()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.let {
                it.setTextBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_amount)?.let {
                it.setTextBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.let {
                // The "--" placeholder covers both a null etfDataInfo and a null name.
                it.text = card.etfDataInfo?.name ?: "--"
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.let {
                it.text = card.etfDataInfo?.code ?: "--"
            }
            // let is called without ?., so the block also runs when tags is null or has no first
            // element; tag is then null and the view is hidden. For example, a single-element tags
            // list shows tv_tag and hides tv_tag2.
            card.etfDataInfo?.tags?.getOrNull(0).let { tag ->
                if (tag?.text.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                        it.visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                        it.visibility = View.VISIBLE
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                        it.text = tag?.text ?: "--"
                    }
                    if (tag?.color.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                            // A blank or absent color gets the default tag shape resource instead
                            // of a recolored background.
                            it.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                        }
                    } else {
                        // An unparsable color falls back to the default tag background
                        try {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                                // If the background is not a GradientDrawable, nothing is changed
                                // and the tag keeps its current background.
                                val bg = it.background
                                if (bg is GradientDrawable) {
                                    // mutate() gives this view its own drawable state, so setColor
                                    // does not recolor other views that share the same drawable
                                    // resource.
                                    bg.mutate()
                                    // Color.parseColor accepts forms such as "#RRGGBB" or
                                    // "#AARRGGBB" (e.g. "#E53935"); any other string throws
                                    // IllegalArgumentException, which the catch below handles.
                                    bg.setColor(Color.parseColor(tag?.color))
                                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background = bg
                                }
                            }
                        } catch (e: Exception) {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.let {
                                it.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                            }
                        }
                    }
                }
            }
            // The second tag follows the same show, hide and color rules as the first, applied to
            // tv_tag2.
            card.etfDataInfo?.tags?.getOrNull(1).let { tag ->
                if (tag?.text.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.let {
                        it.visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.let {
                        it.visibility = View.VISIBLE
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.let {
                        it.text = tag?.text ?: "--"
                    }
                    if (tag?.color.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.let {
                            it.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                        }
                    } else {
                        // An unparsable color falls back to the default tag background
                        try {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.let {
                                val bg = it.background
                                if (bg is GradientDrawable) {
                                    bg.mutate()
                                    bg.setColor(Color.parseColor(tag?.color))
                                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.background = bg
                                }
                            }
                        } catch (e: Exception) {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.let {
                                it.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                            }
                        }
                    }
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.let {
                it.text = card.etfDataInfo?.chgPercentStr ?: "--"
            }
            // The style comes from the numeric chgPercent, which is separate from the formatted
            // chgPercentStr shown as text.
            WatchModel.calcNumberStyle(card.etfDataInfo?.chgPercent, itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent), null, false)
            itemView.findViewById<AppCompatTextView>(R.id.tv_amount)?.let {
                it.text = card.etfDataInfo?.amountStr ?: "--"
            }
            itemView.click {
                // bindingAdapterPosition is read when the tap happens, not at bind time, and is
                // RecyclerView.NO_POSITION (-1) if the holder has no adapter position then.
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ETF_CLICK, card.etfDataInfo)
            }
        }
    }
}
