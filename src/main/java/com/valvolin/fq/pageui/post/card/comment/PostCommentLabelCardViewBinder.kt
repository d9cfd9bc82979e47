/*
 * Binds the comment section header card, which has a comment-count title and two sort buttons, hot
 * and time. Each bind writes the title, marks the button that matches the card's orderType as
 * selected, and attaches click handlers that report a sort change to the listener.
 * updateOrderSelection and updateCommentCount refresh the selection or the title on a holder that
 * is already bound.
 */
package com.valvolin.fq.pageui.post.card.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostInfo
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import post.detail.comment.PostOrderedInfo

/**
 * 评论区标签栏 ViewBinder
 */
class PostCommentLabelCardViewBinder(
    private var clickListener: ICardItemClickListener?
): ItemViewBinder<PostOrderedInfo, PostCommentLabelCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.layout_post_comment_label_card, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: PostOrderedInfo) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: PostOrderedInfo, listener: ICardItemClickListener?) {
            // The count is formatted into the title string, and a null postInfo or null
            // commentCount shows as 0.
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_label).text = 
                itemView.context.getString(R.string.post_main_comment_title, card.postInfo?.commentCount ?: 0)

            updateOrderSelection(card.orderType)
            
            // 绑定点击事件
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_hot)?.apply {
                click {
                    // This only fires when hot is not already the order. With orderType 1 a tap on
                    // hot is ignored, while with 2 or any other value it reports
                    // ACTION_LIST_ORDER_BY_HOT. The check reads the card captured at bind time.
                    if (card.orderType != 1) {
                        listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT)
                    }
                }
            }
            
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_time)?.apply {
                click {
                    // This mirrors the hot button using orderType 2, so when orderType is neither
                    // 1 nor 2 both buttons report taps.
                    if (card.orderType != 2) {
                        listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME)
                    }
                }
            }
        }

        // 更新选中状态
        fun updateOrderSelection(orderType: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_hot)?.apply {
                // Value 1 selects hot and 2 selects time; any other value leaves both unselected.
                isSelected = orderType == 1
            }
            itemView.findViewById<AppCompatTextView>(R.id.btn_order_time)?.apply {
                isSelected = orderType == 2
            }
        }
        fun updateCommentCount(postInfo: PostInfo?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_label).text =
                itemView.context.getString(R.string.post_main_comment_title, postInfo?.commentCount ?: 0)
        }
    }
}
