package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.minetab.adapter.MineAudiobookAdapter
import com.drakeet.multitype.ItemViewBinder
import app.discovery.minetab.card.AudiobookCard

/**
 * Binds the listen-book card. The click listener is handed to the holder on every bind, and clicks
 * report through it with the holder's position.
 */
class MineAudiobookCardViewBinder(val clickListener: ICardItemClickListener?) :
    ItemViewBinder<AudiobookCard, MineAudiobookCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: AudiobookCard) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.layout_mine_listen_book_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adapter: MineAudiobookAdapter? = null
        init {
            // The horizontal layout manager and fixed size are set once per holder, not on each
            // bind.
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).setHasFixedSize(true)
        }

        fun bindView(card: AudiobookCard, iCardItemClickListener: ICardItemClickListener?) {
            val audiobookList = card.audiobookList
            // A null list detaches the adapter so no items are shown, and the "more" click is
            // still set.
            if (audiobookList == null) {
                adapter = null
                itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = null
            }
            audiobookList?.let { articles ->
                if (adapter == null) {
                    // The adapter is created on the first non-null list and reused when the holder
                    // is bound again.
                    adapter = MineAudiobookAdapter(iCardItemClickListener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = adapter
                }
                adapter?.setArticles(articles)
            }
            //更多
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                // 314: action code of the "more" entry
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_STUDY_CLICK)
            }
        }

    }
}
