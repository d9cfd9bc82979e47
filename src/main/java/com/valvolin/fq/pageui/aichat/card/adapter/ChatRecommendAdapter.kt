/*
 * Shows recommendation entries for one chat message as text rows. setData replaces the list and
 * redraws everything. Each bound row shows the item's title and, on click, reports the item, its
 * adapter position and chatMsg to clickListener.
 */
package com.valvolin.fq.pageui.aichat.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.model.AiChatRecommendModel
import com.valvolin.fq.R

class ChatRecommendAdapter(
    var chatMsg: AiChatModel?,
    var clickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by setData; a null list leaves it empty. getItem returns null for positions out
     * of range, and bind then sets nothing on the row.
     */
    private var recommends: MutableList<AiChatRecommendModel> = mutableListOf()

    fun getItem(position: Int): AiChatRecommendModel? {
        return recommends.getOrNull(position)
    }

    fun setData(list: List<AiChatRecommendModel>?) {
        recommends.clear()
        if (list != null) {
            recommends.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return recommends.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(2131558785, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = getItem(position)
            if (item != null) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = item.title
                holder.itemView.click {
                    // clickListener and chatMsg are read when the click happens, so changing these
                    // vars after binding affects rows already bound. The position is also read
                    // then and can be NO_POSITION if the row has been removed.
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_AI_CHAT_RECOMMEND_CLICK,
                        item,
                        chatMsg
                    )
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
