/*
 * Binds the header card shown above an article's comments: a label with the comment count and two
 * order buttons, hot and time. bindCard fills the label from the card's article and marks the
 * button that matches the card's orderType as selected. It then sets click handlers that ask the
 * listener to reorder the list only when the tapped order differs from the current one.
 */
package com.valvolin.fq.pageui.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.article.card.ArticleOrderItem as ArticleResourceCommentLabelCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class ArticleResourceCommentLabelCardViewBinder(val itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<ArticleResourceCommentLabelCard, ArticleResourceCommentLabelCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        articleResourceCommentLabelCard: ArticleResourceCommentLabelCard
    ) {
        holder.bindCard(articleResourceCommentLabelCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.xb_item_article_comment_label_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: ArticleResourceCommentLabelCard, listener: ICardItemClickListener?) {
            card.article?.let {
                bindCommentLabel(it)
            }
            bindOrder(card.orderType)

            itemView.findViewById<AppCompatTextView>(R.id.btn_order_hot)?.click {
                // orderType 1 is hot order and 2 is time order, matching bindOrder. Tapping the
                // button that is already selected sends nothing, so with orderType 1 only the time
                // button produces a callback.
                if (card.orderType != 1) {
                    listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT)
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.btn_order_time)?.click {
                if (card.orderType != 2) {
                    listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME)
                }
            }
        }

        fun bindCommentLabel(info: ArticleInfo?) {
            info?.let {
                // A positive count fills the format argument of the has-comments string, for
                // example 5 becomes that string's argument. A count of zero or below shows the
                // no-comments string instead.
                if (it.commentCount > 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_comment_label)?.apply {
                        text = itemView.context.getString(R.string.xb_article_comment_label_has, it.commentCount)
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_comment_label)?.setText(R.string.xb_article_comment_label_none)
                }
            }
        }

        /**
         * Any orderType other than 1 or 2 leaves both buttons unselected.
         */
        fun bindOrder(orderType: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_hot)?.isSelected = orderType == 1
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_time)?.isSelected = orderType == 2
        }
    }
}
