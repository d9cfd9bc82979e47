/*
 * Renders TimeCard items as one line of text. onBindViewHolder passes the card to bindTimeCard.
 * That method formats dateTime with XbFormatUtil.getContentTimeFormat and passes the result to
 * StringUtils.getString with the s_by_xxx_send resource.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

class TimeCardBinder : ItemViewBinder<TimeCard, TimeCardBinder.TimeCardViewHolder>() {

    class TimeCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindTimeCard(card: TimeCard) {
            val tv_text: AppCompatTextView? = itemView.findViewById(R.id.tv_text)
            // The formatted time is passed as the format argument of the string resource, and a
            // missing tv_text view skips the update.
            tv_text?.text = StringUtils.getString(
                R.string.s_by_xxx_send, XbFormatUtil.getContentTimeFormat(card.dateTime)
            )
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): TimeCardViewHolder {
        return TimeCardViewHolder(
            itemView = inflater.inflate(
                R.layout.xb_item_chat_time_card, parent, false
            )
        )
    }

    override fun onBindViewHolder(
        holder: TimeCardViewHolder, card: TimeCard
    ) {
        holder.bindTimeCard(card = card)
    }
}
