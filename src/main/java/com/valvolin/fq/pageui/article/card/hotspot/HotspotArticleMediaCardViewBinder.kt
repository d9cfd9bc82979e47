/*
 * Binds an EventFeedCard into a media row of a multitype list. The row shows a video cover with a
 * play overlay or a single image, plus a title, an avatar, the author name, a time and a point
 * marker, and it hides any view whose data is blank. Binding re-arms two per-holder statistic
 * flags and copies two enable switches from the card. Each attach to the window then reports the
 * expose and the "all" statistics, each one at most once until the next bind. A tap passes the
 * holder's adapter position and the card's feedContentInfo to the injected click listener.
 */
package com.valvolin.fq.pageui.article.card.hotspot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.event.card.EventFeedCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.view.round.RCImageView
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView
import com.drakeet.multitype.ItemViewBinder
import java.util.concurrent.atomic.AtomicBoolean

class HotspotArticleMediaCardViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<EventFeedCard, HotspotArticleMediaCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558945, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, card: EventFeedCard) {
        // The listener is read from the binder's var at bind time, so if it is reassigned later,
        // only rows bound after that use the new listener.
        holder.bindView(card, clickListener)
    }

    /**
     * A row can attach many times as it scrolls out of view and back without being rebound, so the
     * flags stop those repeat attaches from reporting again.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.reportExposeStatistic()
        holder.reportAllStatistic()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The card is kept so that the report methods, which run on attach, can read
         * eventFeedDataInfo; before the first bind it is null and the statistic gets null.
         */
        var card: EventFeedCard? = null
        var exposeEnabled = false
        var allEnabled = false
        // Each statistic is reported at most once per bind.
        val exposeSent = AtomicBoolean(true)
        /**
         * true means not yet sent. The first successful compareAndSet flips it to false until the next bind.
         */
        val allSent = AtomicBoolean(true)

        fun bindView(card: EventFeedCard, clickListener: ICardItemClickListener? = null) {
            this.card = card
            // Re-arming both flags here lets a recycled holder that is bound to a new card report
            // again; without it, a reused holder would stay silent forever.
            exposeSent.set(true)
            allSent.set(true)
            // The report methods check the switch before compareAndSet, and the && stops there, so
            // a disabled card leaves its flag armed instead of using it up.
            exposeEnabled = card.isNeedStatisticHotEventsMedia
            allEnabled = card.isNeedStatisticHotEventsMediaAll
            // This is computed from the video cover even for content that is not video, but only
            // the video branch uses it.
            val thumbUrl = card.feedContentInfo?.getVideoCoverUrl().getImageThumbUrl()
            // For video content with a cover, both the image and the play icon show. Video content
            // with a blank cover falls through to the else branch, which hides the play icon and
            // tries the single-image thumbnail instead.
            if (card.feedContentInfo?.isContainerVideo() == true && !thumbUrl.isNullOrBlank()) {
                itemView.findViewById<RCImageView>(R.id.iv_single_image)?.visibility = View.VISIBLE
                loadImage(itemView.findViewById<RCImageView>(R.id.iv_single_image), thumbUrl)
                itemView.findViewById<AppCompatImageView>(R.id.iv_video)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_video)?.visibility = View.GONE
                val imageUrl = card.feedContentInfo?.getSingleImageThumbUrl()
                if (!imageUrl.isNullOrBlank()) {
                    itemView.findViewById<RCImageView>(R.id.iv_single_image)?.visibility = View.VISIBLE
                    loadImage(itemView.findViewById<RCImageView>(R.id.iv_single_image), imageUrl)
                } else {
                    itemView.findViewById<RCImageView>(R.id.iv_single_image)?.visibility = View.GONE
                }
            }
            val title = card.feedContentInfo?.contentTitle
            if (title.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = title
            }
            val headImgUrl = card.feedContentInfo?.getUserInfo()?.headImgUrl
            if (headImgUrl.isNullOrBlank()) {
                itemView.findViewById<AvatarView>(R.id.avatar)?.visibility = View.GONE
            } else {
                itemView.findViewById<AvatarView>(R.id.avatar)?.visibility = View.VISIBLE
                // The whole user info object is passed to loadAvatar; the headImgUrl check only
                // decides whether the avatar is visible.
                itemView.findViewById<AvatarView>(R.id.avatar)?.loadAvatar(card.feedContentInfo?.getUserInfo())
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = card.feedContentInfo?.userNickName
            // Share posters format the raw published time, using 0L when it is missing. Other
            // cards use the prepared publishedTimeText and hide the time view when that text is
            // blank.
            if (card.isSharePoster) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                    XbFormatUtil.formatDateTime(card.feedContentInfo?.getPublishedTime() ?: 0L)
            } else {
                val publishedTimeText = card.feedContentInfo?.publishedTimeText
                if (!publishedTimeText.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                        card.feedContentInfo?.publishedTimeText
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.visibility = View.GONE
                }
            }
            itemView.findViewById<AppCompatImageView>(R.id.iv_point)?.apply {
                // If viewpointType is null, the comparison with true fails and the marker is
                // hidden.
                visibility = if (card.feedContentInfo?.viewpointType?.isXbPointType() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // bindingAdapterPosition is read when the tap happens, not at bind time, so later
            // moves of the row are reflected in the position sent.
            itemView.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_HOTSPOT_ARTICLE_MEDIA_CLICK,
                    card.feedContentInfo
                )
            }
        }

        /**
         * This accepts null because findViewById can return null when the layout lacks the view.
         */
        fun loadImage(imageView: ImageView?, imageUrl: String) {
            imageView?.loadByGlide(imageUrl)
        }

        fun reportAllStatistic() {
            if (allEnabled && allSent.compareAndSet(true, false)) {
                StatisticManager.hotEventsMediaAll(card?.eventFeedDataInfo)
            }
        }

        fun reportExposeStatistic() {
            if (exposeEnabled && exposeSent.compareAndSet(true, false)) {
                StatisticManager.hotEventsMediaExpose(card?.eventFeedDataInfo)
            }
        }
    }
}
