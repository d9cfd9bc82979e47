/*
 * Renders the placeholder card in the comment area and turns a tap on it into a card-item click.
 * The binder inflates the empty-card layout. On each bind, the view holder attaches a handler that
 * sends the card's adapter position and the empty-card action to the listener given to the binder.
 */
package com.valvolin.fq.pageui.post.card.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import post.detail.comment.PostPlaceholder

class PostCommentEmptyCardViewBinder (
    private var clickListener: ICardItemClickListener?

): ItemViewBinder<PostPlaceholder, PostCommentEmptyCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.layout_post_main_empty_card, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: PostPlaceholder) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindView(card: PostPlaceholder, listener: ICardItemClickListener?) {
            itemView.click {
                // The position is read when the tap happens, not at bind time. With a null
                // listener the tap does nothing.
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_POST_COMMENT_EMPTY_CARD_CLICK)
            }
        }
    }
}
