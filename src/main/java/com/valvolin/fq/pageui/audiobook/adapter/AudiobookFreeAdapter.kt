package com.valvolin.fq.pageui.audiobook.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.navigation.articleDetailIntent
import app.util.BaseListAdapter
import app.util.BaseViewHolder
import app.util.ViewLayoutUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

class AudiobookFreeAdapter(context: Context?) : BaseListAdapter<ArticleInfo>(context) {

    class AudiobookFreeHolder(itemView: View) : BaseViewHolder<ArticleInfo>(itemView) {
        init {
            // The handler reads data when the click happens, so it uses the item most recently
            // bound to this holder.
            itemView.click {
                // The click is reported before navigating to the article detail.
                StatisticManager.audioBookFreeAreaClick(data.resourceId)
                context.startActivity(
                    articleDetailIntent(context,
                        data.resourceId,
                        data.courseProductIdString()
                    )
                )
            }
        }

        override fun bind(position: Int, info: ArticleInfo?) {
            // A null item leaves the views showing the previous binding's content.
            info?.let {
                val url = getImageThumbUrl(it.getCoverImageUrl())
                itemView.findViewById<SimpleDraweeView>(R.id.book_free_image).setImageURI(url)
                itemView.findViewById<TextView>(R.id.book_free_title).text =
                    it.title.orEmpty()

                // Bold is applied again on every bind because the view is recycled.
                ViewLayoutUtil.setBoldText(itemView.findViewById<TextView>(R.id.book_free_title)) // 文字加粗

                itemView.findViewById<TextView>(R.id.book_free_time).text =
                    XbFormatUtil.generateTimeChinese(it.durationMill)
            }

        }
    }

    override fun createViewHolder(
        parent: ViewGroup?,
        viewType: Int,
        inflater: LayoutInflater
    ): BaseViewHolder<ArticleInfo> {
        val view = createItemView(R.layout.item_listen_book_free, parent)
        return AudiobookFreeHolder(view)
    }
}
