package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.vipcards.AudiobookCardData
import app.common.navigation.articleDetailIntent
import app.util.BaseListAdapter
import app.util.BaseViewHolder
import app.util.ListSpaceDecoration
import app.util.ViewLayoutUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class HomeVipAudiobookViewBinder : ItemViewBinder<AudiobookCardData, HomeVipAudiobookViewBinder.AudiobookCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AudiobookCardViewHolder {
        val view = inflater.inflate(2131558922, parent, false)
        return AudiobookCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: AudiobookCardViewHolder, item: AudiobookCardData) {
        holder.bindView(item)
    }

    class AudiobookCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adapter: AudiobookAdapter? = null

        /**
         * The inner grid is set up once per holder, so rebinding only swaps the adapter's items
         * and never stacks another item decoration.
         */
        init {
            itemView.findViewById<RecyclerView>(R.id.home_vip_listen_book_recycler).apply {
                setHasFixedSize(true)
                // Nested scrolling is off so this grid does not scroll on its own inside the outer
                // home list.
                isNestedScrollingEnabled = false
                // The span count of 3 must match the count given to ListSpaceDecoration below, or
                // the spacing falls out of step with the columns.
                layoutManager = GridLayoutManager(itemView.context, 3)
                addItemDecoration(ListSpaceDecoration(3, itemView.context.resources.getDimensionPixelOffset(cn.udesk.R.dimen.dimen_8dp)))
                // The same adapter is set on the RecyclerView and kept in the field, so bindView
                // can refill it.
                adapter = AudiobookAdapter(itemView.context).also { this@AudiobookCardViewHolder.adapter = it }
            }
        }

        fun bindView(card: AudiobookCardData) {
            // A null or empty list collapses the whole section and leaves the adapter untouched.
            if (card.articleList.isNullOrEmpty()) {
                ViewLayoutUtil.hideView(itemView.findViewById<LinearLayout>(R.id.home_vip_listen_book_layout))
                return
            }

            ViewLayoutUtil.showViewWrapContent(itemView.findViewById<LinearLayout>(R.id.home_vip_listen_book_layout))
            adapter?.apply {
                // Clearing first stops a recycled holder from showing the previous card's books
                // ahead of this card's.
                clear()
                appendItems(card.articleList, false)
            }
        }
    }

    class AudiobookAdapter(context: Context) : BaseListAdapter<ArticleInfo>(context) {
        override fun createViewHolder(parent: ViewGroup?, viewType: Int, layoutInflater: LayoutInflater?): BaseViewHolder<ArticleInfo> {
            val itemView = createItemView(2131559075, parent)
            return AudiobookHolder(itemView)
        }
    }

    class AudiobookHolder(itemView: View) : BaseViewHolder<ArticleInfo>(itemView) {
        override fun bind(position: Int, data: ArticleInfo?) {
            itemView.findViewById<TextView>(R.id.item_listen_book_title).text = data?.title ?: ""
            ViewLayoutUtil.setBoldText(itemView.findViewById<TextView>(R.id.item_listen_book_title))
            itemView.findViewById<SimpleDraweeView>(R.id.item_listen_book_image)
                .setImageURI(getImageThumbUrl(data?.getCoverImageUrl()))
            itemView.findViewById<TextView>(R.id.item_listen_book_time)
                .text = XbFormatUtil.generateTimeChinese((data?.duration ?: 0) * 1000)
            itemView.click {
                itemView.context.startActivity(
                    articleDetailIntent(
                        itemView.context,
                        data?.resourceId ?: 0,
                        data?.courseProductIdString()
                    )
                )
                StatisticManager.homeHotAudioBookBookClick(data?.resourceId ?: 0)
            }
        }
    }
}
