/*
 * Renders the header card of an article: cover image, bold title, an author row, a follow button
 * and a fans-group button, with some text sizes following the user's font setting.
 * onBindViewHolder calls the adapter's bindItem and then the holder's bindView. bindView reads the
 * card's article info and chooses one of three author layouts: an in-app author shown in the user
 * view, an outside author name with time, or no author row. Follow visibility starts from the
 * card's flag but is forced off unless the author is a valid in-app user. Both buttons report taps
 * to the listener along with the holder's position at tap time.
 */
package com.valvolin.fq.pageui.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.article.card.ArticleFollowCard
import app.course.presenter.HomeDataCache
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadImage
import com.valvolin.fq.R
import com.valvolin.fq.view.XbUserView
import com.blankj.utilcode.util.StringUtils

/**
 * bindView takes the listener as an argument and its click lambdas capture it, so assigning a new
 * clickListener affects only rows bound afterwards.
 */
class ArticleResourceTopCardViewBinder(var clickListener: ICardItemClickListener?) : LifecycleRecyclerAdapter<ArticleFollowCard, ArticleResourceTopCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, articleResouceTopCard: ArticleFollowCard) {
        bindItem(holder, articleResouceTopCard)
        holder.bindView(articleResouceTopCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131558737, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {

        /**
         * Scales the title from base 24 and the outside author name and time from base 12 by the
         * given font size. Other texts keep their layout sizes.
         */
        override fun onResult(fontSize: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setXbTextSize(24f, fontSize)
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_out)?.setXbTextSize(12f, fontSize)
            itemView.findViewById<AppCompatTextView>(R.id.tv_time_out)?.setXbTextSize(12f, fontSize)
        }

        fun bindView(card: ArticleFollowCard, clickListener: ICardItemClickListener?) {
            refreshFontSize()
            // If articleResourceInfo is null, every view keeps whatever the previous bind left in
            // it.
            card.articleResourceInfo?.let { info ->
                itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).maxHeight = DisplayUtils.getScreenWidth(itemView.context) / 2
                // A null or blank URL hides the cover. Otherwise the cover is made visible again,
                // because a reused holder may have hidden it, and the thumbnail URL is loaded.
                if(info.imageUrl.isNullOrBlank()) itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).setGone()
                else {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_top_cover).apply {
                        setVisible()
                        loadImage(getImageThumbUrl(info.imageUrl))
                    }
                }

                itemView.findViewById<AppCompatTextView>(R.id.tv_title).let {
                    it.setTextBold()
                    it.text = info.title
                }
                var showFollow = card.isShowFollow
                // Looked up for every card, including outside authors. The result is captured by
                // the fans-group click below and can be null.
                val mentorAccount = HomeDataCache.getMentorAccountForUser(info.author)

                // A null author counts as not valid because of the == true check. Every branch
                // sets all three author views explicitly, since this holder can be reused for a
                // different card.
                if(info.author?.isValid == true) {
                    itemView.findViewById<XbUserView>(R.id.xb_user_view).apply {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name_out).apply {
                        visibility = View.GONE
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time_out).apply {
                        visibility = View.GONE
                    }
                    itemView.findViewById<XbUserView>(R.id.xb_user_view).setXbUserInfoAndClick(
                        info.author,
                        info.publishedTimeText
                    )

                    // The fans-group button appears only when the mentor has adGoods. Its text
                    // falls back to the resource string when buttonText is null.
                    if(mentorAccount?.adGoods != null){
                        itemView.findViewById<AppCompatTextView>(R.id.btn_fans_group)?.apply {
                            setVisible()
                        }

                        itemView.findViewById<TextView>(R.id.btn_fans_group)?.text =
                            mentorAccount.adGoods?.buttonText ?: StringUtils.getString(cn.udesk.R.string.btn_fans_group)

                    }else{
                        itemView.findViewById<AppCompatTextView>(R.id.btn_fans_group)?.apply {
                            setGone()
                        }
                    }

                } else {
                    // A null or blank outAuthor leads to the branch that hides the whole author
                    // row.
                    if(!info.outAuthor.isNullOrBlank()) {
                        itemView.findViewById<XbUserView>(R.id.xb_user_view).apply {
                            visibility = View.GONE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_name_out).apply {
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time_out).apply {
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_name_out).text =
                            info.outAuthor
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time_out).text =
                            info.publishedTimeText
                    } else{
                        itemView.findViewById<XbUserView>(R.id.xb_user_view).apply {
                            visibility = View.GONE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_name_out).apply {
                            visibility = View.GONE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time_out).apply {
                            visibility = View.GONE
                        }
                    }

                    itemView.findViewById<AppCompatTextView>(R.id.btn_fans_group)?.apply {
                        setGone()
                    }
                    // Cards without a valid in-app author never show the follow button, whatever
                    // the card's isShowFollow says.
                    showFollow = false
                }

                updateAttentionButton(showFollow, card.followStatus)
                itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.apply {
                    click {
                        // A followStatus of -1 ignores taps entirely. Offline taps show a network
                        // toast and are not reported.
                        if (card.followStatus != -1) {
                            if(!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
                                XbToast.normal(cn.udesk.R.string.net_exception)
                                return@click
                            }
                            clickListener?.onCardItemClick(
                                bindingAdapterPosition,
                                CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK,
                                card
                            )
                        }
                    }
                }

                itemView.findViewById<AppCompatTextView>(R.id.btn_fans_group)?.apply {
                    click {
                        // Reports the mentorAccount captured at bind time, using the numeric
                        // action code as written. Unlike the follow button, this tap makes no
                        // connectivity check first.
                        clickListener?.onCardItemClick(bindingAdapterPosition,
                            352, mentorAccount)
                    }
                }

                // Only articles without video get zero padding on the root. Video articles keep
                // whatever padding the root already has.
                if (!info.isContainerVideo()) {
                    itemView.findViewById<ConstraintLayout>(R.id.root_view)?.setPadding(0, 0, 0, 0)
                }
            }
        }

        /**
         * When show is false, the button is only hidden, and its text and selected state stay as
         * they were. When shown, status 1 gives the following text in the selected state, and any
         * other value gives the follow text in the unselected state.
         */
        fun updateAttentionButton(show: Boolean, status: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.setVisible(show)
            if (show) {
                when (status) {
                    1 -> {
                        itemView.findViewById<TextView>(R.id.btn_attention)?.setText(cn.udesk.R.string.following)
                        itemView.findViewById<TextView>(R.id.btn_attention)?.isSelected = true
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.btn_attention)?.setText(cn.udesk.R.string.follow)
                        itemView.findViewById<TextView>(R.id.btn_attention)?.isSelected = false
                    }
                }
            }
        }
    }
}
