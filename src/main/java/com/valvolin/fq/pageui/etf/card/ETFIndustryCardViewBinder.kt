/*
 * Renders one ranked ETF row in a multitype list: the binder inflates the row layout and hands
 * each EtfTopItem with the current click listener to the holder. On every bind, the holder looks
 * its views up by id and writes them again, because recycled rows come back here. It sets the rank
 * badge, the name and code, up to two colored tags, the change percent with its styling, the
 * amount and a click handler. Missing fields fall back to "--", and hidden parts are set back to
 * visible whenever new data needs them.
 */
package com.valvolin.fq.pageui.etf.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.udesk.R as UdeskR

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder

import com.drakeet.multitype.ItemViewBinder as CardViewBinder

import app.etf.card.EtfTopItem

/**
 * The listener is read once per bind. A row's click handler keeps the listener it was bound with,
 * so replacing clickListener only reaches rows bound after the change.
 */
class ETFIndustryCardViewBinder(var clickListener: ICardItemClickListener?) :
    CardViewBinder<EtfTopItem, ETFIndustryCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, ETFIndustryCard: EtfTopItem) {
        holder.bindView(ETFIndustryCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The row is inflated without attaching it to parent, because the list attaches it itself.
        val root: View = inflater.inflate(2131558859, parent, false)
        return ViewHolder(root)
    }

    /**
     * Views are not cached in fields; each bind looks them up again on itemView.
     */
    class ViewHolder(itemView: View) : MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
        fun bindView(card: EtfTopItem, listener: ICardItemClickListener?) {
            // These style calls run on every bind, so recycled rows get them too.
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_amount)?.setTextBold()

            itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.setDinTTF()
            itemView.findViewById<AppCompatTextView>(R.id.tv_amount)?.setDinTTF()

            // The badge is visible only for topIndex 0, 1 or 2; any other rank, such as 5 or -1,
            // hides it.
            itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.apply {
                this.setVisible(card.topIndex in 0..2)
            }
            // Each of the first three ranks picks its own badge; for example, topIndex 1 shows the
            // second image. Other ranks match no branch and keep the old image, but the view was
            // already hidden above.
            when (card.topIndex) {
                0 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_corner)
                        ?.setImageResource(UdeskR.drawable.icon_etf_top1)
                }

                1 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_corner)
                        ?.setImageResource(UdeskR.drawable.icon_etf_top2)
                }

                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_corner)
                        ?.setImageResource(UdeskR.drawable.icon_etf_top3)
                }
            }

            // A null etfDataInfo or a null name shows "--" here; the code field does the same.
            itemView.findViewById<TextView>(R.id.tv_name)?.text =
                card.etfDataInfo?.name ?: "--"
            itemView.findViewById<TextView>(R.id.tv_code)?.text =
                card.etfDataInfo?.code ?: "--"

            // Tag backgrounds fall back to the default shape when no usable color is given.
            val firstTag = card.etfDataInfo?.tags?.getOrNull(0)
            // getOrNull gives null for a missing list or index. For example, a list with one tag
            // shows tv_tag and hides tv_tag2. A tag whose text is blank is hidden as well.
            if (!firstTag?.text.isNullOrBlank()){
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_tag)?.text = firstTag?.text ?: "--"
                if (firstTag?.color.isNullOrBlank()){
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)
                        ?.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                }else{
                    try {
                        (itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background as? GradientDrawable)?.apply {
                            // mutate keeps the color change from reaching other views that share
                            // this drawable's state.
                            this.mutate()
                            // parseColor throws on text it can't read, such as "abc", and the
                            // catch then restores the default shape. If the background isn't a
                            // GradientDrawable, the cast gives null and the background stays as it
                            // was.
                            this.setColor(Color.parseColor(firstTag?.color))
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background =
                                this
                        }
                    }catch (e:Exception){
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)
                            ?.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                    }
                }
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility = View.GONE
            }

            // The second tag follows the same rules, applied to index 1 and tv_tag2.
            val secondTag = card.etfDataInfo?.tags?.getOrNull(1)
            if (!secondTag?.text.isNullOrBlank()){
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_tag2)?.text = secondTag?.text ?: "--"
                if (secondTag?.color.isNullOrBlank()){
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)
                        ?.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                }else{
                    try {
                        (itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.background as? GradientDrawable)?.apply {
                            this.mutate()
                            this.setColor(Color.parseColor(secondTag?.color))
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.background =
                                this
                        }
                    }catch (e:Exception){
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)
                            ?.setBackgroundResource(UdeskR.drawable.shape_ffac59_2)
                    }
                }
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tv_chg_percent)?.text =
                card.etfDataInfo?.chgPercentStr ?: "--"
            // Styling is driven by the raw chgPercent rather than the display string, so the two
            // can differ if only one is present.
            WatchModel.calcNumberStyle(
                card.etfDataInfo?.chgPercent,
                itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)
            )
            itemView.findViewById<TextView>(R.id.tv_amount)?.text =
                card.etfDataInfo?.amountStr ?: "--"

            // The handler is replaced on every bind, so it carries the current card.
            // bindingAdapterPosition is read when the click happens, and the etfDataInfo passed on
            // may be null.
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ETF_CLICK,
                    card.etfDataInfo
                )
            }
        }
    }
}
