package com.valvolin.fq.pageui.study.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

import app.study.card.ArticleExposureCard
import app.util.ViewLayoutUtil
import com.drakeet.multitype.ItemViewBinder

/**
 *
 * @Description:    听书
 */
class AudiobookViewBinder(private var clickListener: ICardItemClickListener?) : ItemViewBinder<ArticleExposureCard, AudiobookViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: ArticleExposureCard) {
        holder.bindView(card,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // listen book card layout
        val root = inflater.inflate(2131558975, parent, false)
        return ViewHolder(root)
    }

     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(model: ArticleExposureCard, listener: ICardItemClickListener?) {
            // With a null article nothing is bound, and the recycled views keep their earlier
            // content and click handler.
            model.bookInfo?.let { bookInfo ->
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(getImageThumbUrl(bookInfo.getCoverImageUrl()))
                // A null title becomes an empty string, so a reused holder does not keep the
                // previous title.
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = bookInfo.title ?: ""
                ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_title))
                // Newlines are stripped from the summary so the description shows as unbroken
                // text; a null summary becomes empty.
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = bookInfo.summary?.replace("\n","") ?: ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text = XbFormatUtil.generateTimeChinese(bookInfo.durationMill)
                // The position is read when the click happens, and bookInfo is the article
                // captured at bind time.
                itemView.click {
                    // 212: view type of the listen book card
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LISTEN_BOOK_ITEM_CLICK, bookInfo)
                }
            }
        }
    }
}
