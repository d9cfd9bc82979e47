package com.valvolin.fq.pageui.audiobook.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import article.holder.ArticleInfoHolder

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

/**
 *  听书列表页
 */
class AudiobookListViewBinder(private var clickListener: ICardItemClickListener?) : ItemViewBinder<ArticleInfoHolder, AudiobookListViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ArticleInfoHolder) {

        holder.bindView(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.item_listen_book_list, parent, false)
        return ViewHolder(root)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: ArticleInfoHolder?, listener: ICardItemClickListener?) {
            // Nothing is bound when the holder or its article info is null; the row's views are
            // left as they were.
            if (card == null || card.articleInfo == null) {
                return
            }

            itemView.findViewById<SimpleDraweeView>(R.id.book_list_image).setImageURI(getImageThumbUrl(card.articleInfo?.getCoverImageUrl()))
            val bookNameTV =  itemView.findViewById<TextView>(R.id.book_list_title)
            bookNameTV.text = card.articleInfo?.title ?: ""
            bookNameTV?.paint?.isFakeBoldText = true
            // Line breaks are stripped so the summary runs as one continuous text.
            itemView.findViewById<TextView>(R.id.book_list_desc).text = card.articleInfo?.summary?.replace("\n","") ?: ""
            itemView.findViewById<TextView>(R.id.book_list_time).text = XbFormatUtil.generateTimeChinese(card.articleInfo?.durationMill ?: 0L)

            itemView.click {
                // The whole row reports 212 and the play button reports 213, so one listener can
                // tell the two apart. adapterPosition is read at click time, not bind time.
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_LISTEN_BOOK_ITEM_CLICK, card.articleInfo)
            }
            itemView.findViewById<TextView>(R.id.book_list_play)?.click {
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_LISTEN_BOOK_PLAY_CLICK, card.articleInfo)
            }
        }
    }
}
