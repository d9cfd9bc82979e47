/*
 * Binds an article source card to a praise counter row in a multitype RecyclerView list.
 * onBindViewHolder hands the card's article model to the holder, which keeps it in articleInfo,
 * shows the liked state and count, and sets up a tap that checks network and login before
 * reporting a praise action to the listener. Holders are created as non-recyclable, and each time
 * one is attached to the window the stored article is drawn again, so changes made to that same
 * ArticleInfo object show up when the row reappears.
 */
package com.valvolin.fq.pageui.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.article.card.ArticleSourceCard
import app.common.navigation.bindOrLoginWithPhoneIntent
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

/**
 * With a null clickListener, taps that pass the network and login checks have no effect.
 */
class ArticleResourcePraiseCardViewBinder(val clickListener: ICardItemClickListener?) : ItemViewBinder<ArticleSourceCard, ArticleResourcePraiseCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, articleResourcePraiseCard: ArticleSourceCard) {
        holder.bindView(articleResourcePraiseCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131558733, parent, false)
        // While recyclability is false, RecyclerView will not reuse this holder for another item,
        // so articleInfo stays tied to the card it was bound with.
        return ViewHolder(root).apply { setIsRecyclable(false) }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        XbLog.d("CardViewBinder", "$this onViewAttachedToWindow")
        // Before the first bind articleInfo is null, and updatePraiseCount returns without
        // touching the views.
        holder.refreshPraiseCount()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        XbLog.d("CardViewBinder", "$this onViewDetachedFromWindow")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set only when a bound card has a non-null model, so a card without one leaves this field
         * and the views as they were.
         */
        var articleInfo: ArticleInfo? = null

        fun bindView(card: ArticleSourceCard, clickListener: ICardItemClickListener?) {
            XbLog.d("CardViewBinder", "$this bindView")
            card.articleRecourseModel?.let { info ->
                articleInfo = info
                updatePraiseCount(info)

                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.let{
                        it.click {
                            // Offline taps are dropped with no message. Logged-out users are sent
                            // to the login or bind screen and the tap is not reported. Only a
                            // logged-in, online tap reaches notifyCardClick.
                            if(!NetworkUtils.isOnline(itemView.context)) {
                                return@click
                            }
                            if(!XbUserManager.isLogin()) {
                                itemView.context.startActivity(
                                    bindOrLoginWithPhoneIntent(itemView.context)
                                )
                                return@click
                            }
                            notifyCardClick(info, clickListener)
                        }
                }
            }
        }

        private fun notifyCardClick(
            info: ArticleInfo,
            clickListener: ICardItemClickListener?
        ) {
            // The position is read when the tap happens, not at bind time, so it reflects any
            // moves since binding. It is RecyclerView.NO_POSITION if the holder is no longer
            // bound.
            clickListener?.onCardItemClick(
                bindingAdapterPosition,
                CardItemClickWhich.ACTION_ARTICLE_RESOURCE_PRAISE_BIG_CLICK,
                info
            )
        }

        fun updatePraiseCount(info: ArticleInfo?) {
            XbLog.d("CardViewBinder", "updatePraiseCount liked=${info?.isLiked()}")
            info?:return
            // The selected state is written on every update, so an unliked article clears a
            // selection left over from before.
            itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.isSelected = info.isLiked()
            // Only positive counts go through the formatter, with "赞" appended. For example,
            // likeCount 0 shows the fixed resource string, while likeCount 5 shows the formatter
            // output for 5 followed by "赞".
            if (info.likeCount > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text =  NumberFormatUtil.calculatePraiseNumAndShow(info.likeCount.toLong(),"万")+"赞"

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text = itemView.context.getString(cn.udesk.R.string.post_control_praise1)
            }
        }

        /**
         * 用当前绑定的文章刷新点赞状态
         */
        fun refreshPraiseCount() {
            updatePraiseCount(articleInfo)
        }
    }
}
