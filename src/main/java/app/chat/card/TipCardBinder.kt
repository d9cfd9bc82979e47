/*
 * Renders TipCard items by inflating the tip card layout and copying tipMsgText into its tv_text
 * view. isWelcomeMsg is not read here, so welcome tips and other tips look the same.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class TipCardBinder : ItemViewBinder<TipCard, TipCardBinder.TipCardViewHolder>() {

    class TipCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindTipCard(card: TipCard) {
            val tv_text: AppCompatTextView? = itemView.findViewById(R.id.tv_text)
            // A null tipMsgText clears the text, so a recycled holder never shows an earlier tip.
            tv_text?.text = card.tipMsgText
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): TipCardViewHolder {
        return TipCardViewHolder(
            itemView = inflater.inflate(
                R.layout.xb_item_chat_tip_card, parent, false
            )
        )
    }

    override fun onBindViewHolder(
        holder: TipCardViewHolder, card: TipCard
    ) {
        holder.bindTipCard(card = card)
    }
}
