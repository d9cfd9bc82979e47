/*
 * Renders an IpoCalendarCard as a RecyclerView row through the multitype ItemViewBinder API.
 * onCreateViewHolder inflates item_ipo_calender without attaching it to the parent, and
 * onBindViewHolder passes the card and the binder's clickListener to IpoCalendarViewHolder.bind.
 * bind writes the stock and bond counts and sets a container click that opens the calendar URL
 * through ActionManager.
 */
package app.quotation.card.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.drakeet.multitype.ItemViewBinder

/**
 * Description: ipo日历
 *
 */
class IpoCalendarCardBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<IpoCalendarCard, IpoCalendarCardBinder.IpoCalendarViewHolder>() {

    override fun onBindViewHolder(holder: IpoCalendarViewHolder, card: IpoCalendarCard) {
        holder.bind(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): IpoCalendarViewHolder {
        val view = inflater.inflate(R.layout.item_ipo_calender, parent, false)
        return IpoCalendarViewHolder(view)
    }

    class IpoCalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(card: IpoCalendarCard, listener: ICardItemClickListener?) {
            // A null calendar or a null count shows as 0, not as empty text.
            itemView.findViewById<AppCompatTextView>(R.id.tv_ipo_stock_amount).text = "${card.ipoCalender?.stockAmount ?: 0}"
            itemView.findViewById<AppCompatTextView>(R.id.tv_ipo_bond_amount).text = "${card.ipoCalender?.bondAmount ?: 0}"

            // The click handler is replaced on every bind, so a recycled holder opens the URL of
            // the card it currently shows.
            itemView.findViewById<ConstraintLayout>(R.id.ipo_calender_container).setOnClickListener {
                // With no calendar or no URL, the click does nothing.
                card.ipoCalender?.ipoCalenderUrl?.let {
                    ActionManager(itemView.context).processActionLinkOrSchemeUrl(it)
                }
            }
        }
    }
}
