/*
 * Binds SpecialDateCard items in a multitype list. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder hands each card and the binder's listener to the holder. The holder fills three
 * text views from the card's dayTime: the text getMonthAcronym returns for the "M" pattern, the
 * day formatted with "dd", and the full date formatted with "yyyy-MM-dd". The first two are drawn
 * fake-bold.
 */
package app.home.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 特殊日期
 *
 */
class SpecialDateBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<SpecialDateCard, SpecialDateBinder.SpecialDateViewHolder>() {

    /**
     * clickListener is read on each bind, so setting it later affects rows bound afterwards.
     */
    override fun onBindViewHolder(holder: SpecialDateViewHolder, item: SpecialDateCard) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SpecialDateViewHolder {
        // 特殊日期条目布局
        val view = inflater.inflate(2131559170, parent, false)
        return SpecialDateViewHolder(view)
    }

    class SpecialDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(card: SpecialDateCard, cardClickListener: ICardItemClickListener?) {
            // A null specialInfo clears the date texts, so a recycled holder shows none from its
            // previous item.
            if (card.specialInfo != null) {
                itemView.findViewById<TextView>(R.id.special_date_acronym)
                    .text = XbFormatUtil.getMonthAcronym(XbFormatUtil.formatDateTime(card.specialInfo?.dayTime!!, "M"))

                itemView.findViewById<TextView>(R.id.special_date_num)
                    .text = XbFormatUtil.formatDateTime(card.specialInfo!!.dayTime!!, "dd")

                // Bold is set through the text paint rather than by changing the typeface.
                itemView.findViewById<TextView>(R.id.special_date_acronym).paint.isFakeBoldText = true
                itemView.findViewById<TextView>(R.id.special_date_num).paint.isFakeBoldText = true

                itemView.findViewById<TextView>(R.id.special_date_year)
                    .text = XbFormatUtil.formatDateTime(card.specialInfo!!.dayTime!!, "yyyy-MM-dd")
            } else {
                itemView.findViewById<TextView>(R.id.special_date_acronym).text = ""
                itemView.findViewById<TextView>(R.id.special_date_num).text = ""
                itemView.findViewById<TextView>(R.id.special_date_year).text = ""
            }
        }

    }
}
