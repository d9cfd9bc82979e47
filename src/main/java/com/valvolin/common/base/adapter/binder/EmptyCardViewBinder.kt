/*
 * Shows an EmptyCard as a placeholder row with an image, a message and an optional button, and
 * passes taps to the listener given to the constructor. bindView uses each card field only when it
 * is set and otherwise falls back to a built-in image, message and retry label. It then attaches
 * tap handlers to the button and to the whole row. Each handler reports the holder's position, a
 * which code and the card.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.ktex.click
import com.drakeet.multitype.ItemViewBinder

/**
 * 空视图样式
 * @link EmptyCard
 * @property iCardItemClickListener ICardItemClickListener
 */
class EmptyCardViewBinder(private var iCardItemClickListener: ICardItemClickListener? = null):
    ItemViewBinder<EmptyCard,
        EmptyCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, emptyCard: EmptyCard) {
        holder.bindView(emptyCard, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_empty_card, parent, false)
        return ViewHolder(view)
    }

    /** 空视图*/
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * With a null listener, taps do nothing because every call goes through a ?. call.
         */
        fun bindView(card: EmptyCard, iCardItemClickListener: ICardItemClickListener? = null) {
            // Height is written only for positive values; a card with 0 leaves whatever height the
            // row's layout params already hold.
            if(card.emptyViewHeight > 0){
                itemView.layoutParams.height = card.emptyViewHeight
            }
            if(card.emptyImgResId > 0){
                itemView.findViewById<AppCompatImageView>(R.id.iv_empty).setImageResource(card.emptyImgResId)
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.iv_empty).setImageResource(R.drawable.ic_empty)
            }
            // The message is chosen in this order: resource id, then the literal string, then the
            // default empty-list text. For example, emptyTextResId 0 with emptyTextString "None"
            // shows "None".
            if(card.emptyTextResId > 0){
                itemView.findViewById<AppCompatTextView>(R.id.tv_empty).setText(card.emptyTextResId)
            }else if(card.emptyTextString != null){
                itemView.findViewById<AppCompatTextView>(R.id.tv_empty).setText(card.emptyTextString)
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.tv_empty).setText(R.string.empty_list)
            }

            // A hidden button is GONE so it takes no space; its label and enabled state are only
            // set while it is shown.
            if(card.isDisplayEmptyButton){
                itemView.findViewById<AppCompatTextView>(R.id.empty_btn).visibility = View.VISIBLE
                // The label is chosen in the same order as the message, ending with the retry
                // text.
                if(card.emptyButtonResId > 0){
                    itemView.findViewById<AppCompatTextView>(R.id.empty_btn).setText(card.emptyButtonResId)
                }else if(card.emptyButtonText != null){
                    itemView.findViewById<AppCompatTextView>(R.id.empty_btn).setText(card.emptyButtonText)
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.empty_btn)
                        .setText(R.string.retry_exception)
                }
                itemView.findViewById<AppCompatTextView>(R.id.empty_btn).isEnabled = card.enableEmptyButton
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.empty_btn).visibility = View.GONE
            }

            // which: 42 for the empty button, 41 for the whole item view
            itemView.findViewById<AppCompatTextView>(R.id.empty_btn).click {
                iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_EMPTY_CARD_BUTTON_CLICK, card)
            }
            itemView.click {
                iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_EMPTY_CARD_CLICK, card)
            }
        }
    }
}
