package com.valvolin.fq.pageui.main.subtab.minetab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

class MineAudiobookAdapter(
    private val clickListener: ICardItemClickListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val maxCount = 7
    private var articles: List<ArticleInfo>? = null
    private val items: MutableList<ArticleInfo> = mutableListOf()
    private val viewTypeItem = 1
    private val viewTypeMore = 2

    fun getItem(position: Int): ArticleInfo? {
        return items.getOrNull(position)
    }

    // Shows at most maxCount articles, followed by a "more" card when the list is longer.
    fun setArticles(articles: List<ArticleInfo>?) {
        // List equality compares element by element, so an equal list, or null again, skips the
        // rebuild and refresh.
        if (this.articles == articles) {
            return
        }
        this.articles = articles
        items.clear()
        var hasMore = false
        // Null or empty input leaves items empty. Ten articles keep the first 7 and add one more
        // card, giving 8 items. Exactly 7 gives 7 items and no card.
        this.articles?.forEachIndexed { index, info ->
            if (index < maxCount) {
                items.add(info)
            } else {
                hasMore = true
            }
        }
        if (hasMore) {
            // The placeholder carries only the flag that getItemViewType checks and holds no
            // article data.
            val info = ArticleInfo()
            info.isMineMoreCard = true
            items.add(info)
        }
        // Full refresh, since the count and the more card can both change.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private class AudiobookViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private class MoreViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        val info = getItem(position)
        return if (info != null && info.isMineMoreCard) {
            viewTypeMore
        } else {
            viewTypeItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AudiobookViewHolder) {
            val info = getItem(position) ?: return
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = info.title
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.text =
                XbFormatUtil.generateTimeChinese(info.durationMill)
            holder.itemView.click {
                // The position is read at tap time, so it follows later moves.
                clickListener?.onCardItemClick(
                    holder.bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_LISTEN_BOOK_CLICK,
                    info
                )
            }
        } else if (holder is MoreViewHolder) {
            holder.itemView.click {
                // No article is passed here. The code differs from the article tap's, so the
                // listener can tell them apart.
                clickListener?.onCardItemClick(
                    holder.bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_LISTEN_BOOK_MORE_CLICK
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeMore) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mine_listen_book_more, parent, false)
            return MoreViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mine_listen_book, parent, false)
            return AudiobookViewHolder(view)
        }
    }

}
