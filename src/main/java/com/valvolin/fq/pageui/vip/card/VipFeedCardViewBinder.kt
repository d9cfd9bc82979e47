/*
 * Shows a VIP feed card for a LiveArticleExposure in a multitype list. onCreateViewHolder inflates
 * the card, and onBindViewHolder hands the data to the ViewHolder. The holder picks a yellow or
 * blue look and fills in the title and description. It then shows either a live host row or a
 * publish time, and rebuilds the flow of tag views. For a live item, bindCard inflates a live
 * button into the tag flow, keeps it in cardView and lets bindLiveState colour and label it by
 * state. The binder's attach and detach callbacks read cardView to restart or stop the Lottie
 * animation, so they find it only after bindCard has run.
 */
package com.valvolin.fq.pageui.vip.card

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.fq.pageui.vip.card.c1.LiveArticleExposure

import com.airbnb.lottie.LottieAnimationView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.flowlayout.AutoFlowLayout
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView

import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener may be null, and then taps do nothing; the same listener is handed to every holder
 * on each bind.
 */
class VipFeedCardViewBinder(val clickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveArticleExposure, VipFeedCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: LiveArticleExposure) {
        holder.bindCard(data, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_vip_feed_card, parent, false))
    }

    /**
     * Stops the live animation of the last bound live button when the row leaves the window;
     * onViewAttachedToWindow starts it again.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.resetAnimation(holder.cardView)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The animation is looked up in cardView, not itemView; while cardView is still null
        // nothing is started.
        val lottie = holder.cardView?.findViewById<LottieAnimationView>(R.id.lav_live_play)
        // Starts only when the view is attached, visible (bindLiveState makes it visible only for
        // state 1) and not already running.
        if (lottie != null && lottie.isAttachedToWindow && lottie.visibility == View.VISIBLE && !lottie.isAnimating) {
            lottie.playAnimation()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Holds the live button that bindCard inflated and added to the tag flow; the binder's
         * attach and detach callbacks read it.
         */
        var cardView: View? = null

        /**
         * With a null view, or a view with no lav_live_play child, the lookup yields null and each
         * step below is skipped.
         */
        fun resetAnimation(view: View? = null) {
            val lottie = view?.findViewById<LottieAnimationView>(R.id.lav_live_play)
            if (lottie?.isAnimating == true) {
                lottie.cancelAnimation()
            }
            lottie?.clearAnimation()
            lottie?.removeAllAnimatorListeners()
            lottie?.removeAllLottieOnCompositionLoadedListener()

        }

        // Live state: 1 = live now, 2 = not started yet, anything else = ended
        fun bindLiveState(data: LiveArticleExposure, view: View?) {
            val tv_live_time = view?.findViewById<TextView>(R.id.tv_live_time)
            val iv_icon = view?.findViewById<ImageView>(R.id.iv_icon)
            var lav_live_play = view?.findViewById<LottieAnimationView>(R.id.lav_live_play)
            // Not-started cards (state 2) get grey text, and live and ended cards get white text
            // over their coloured background.
            if (data.liveItem?.state == 2) {
                tv_live_time?.setTextColor(ColorUtils.getColor(R.color.xbc_g3))
            } else {
                tv_live_time?.setTextColor(ColorUtils.getColor(R.color.xbc_white))
            }
            val bgLive =
                when (data.liveItem?.state) {
                    1 -> {
                        ColorUtils.getColor(R.color.xbc_bg_live_start)
                    }

                    2 -> {
                        ColorUtils.getColor(R.color.xbc_g7)
                    }

                    else -> {
                        ColorUtils.getColor(R.color.xbc_FF9C4C)
                    }
                }
            // mutate() gives this view its own drawable state, so the new colour does not spread
            // to other views that use the same background resource. Any exception is swallowed and
            // the old colour stays.
            try {
                val drawable = tv_live_time?.background
                if (drawable is GradientDrawable) {
                    drawable.mutate()
                    drawable.setColor(bgLive)
                    tv_live_time?.background = drawable
                }
            } catch (e: Exception) {
            }
            if (data.liveItem?.state == 1) {
                iv_icon?.visibility = View.GONE
                tv_live_time?.text = XbBaseApplication.INSTANCE.getString(R.string.xb_text_live_on)
                lav_live_play?.visibility = View.VISIBLE
                // The animation is loaded from this asset file on every bind of a live card.
                lav_live_play?.setAnimation("xb_course_tab_live_anim.json")
                if (lav_live_play?.isAnimating == false) {
                    lav_live_play?.playAnimation()
                }
            } else {
                iv_icon?.visibility = View.VISIBLE
                lav_live_play?.visibility = View.GONE
                resetAnimation()
                if (data.liveItem?.state == 2) {
                    iv_icon?.setImageResource(R.drawable.icon_live_un_start_gray)
                    // A planStartTime of null or 0 hides the time label instead of formatting 0. A
                    // set time is formatted as month, day, hour and minute and passed into
                    // xb_text_live_start.
                    if ((data.liveItem?.planStartTime ?: 0L) != 0L) {
                        val timeTxt =
                            XbFormatUtil.formatDateTime(
                                data.liveItem?.planStartTime ?: 0L, "MM月dd日 HH:mm"
                            )
                        tv_live_time?.visibility = View.VISIBLE
                        tv_live_time?.text = XbBaseApplication.INSTANCE.getString(R.string.xb_text_live_start, timeTxt)
                    } else {
                        tv_live_time?.visibility = View.GONE
                    }
                } else {
                    tv_live_time?.text = XbBaseApplication.INSTANCE.getString(R.string.xb_text_live_end)
                    iv_icon?.setImageResource(R.drawable.icon_live_play_back)
                }
            }
        }

        fun bindCard(data: LiveArticleExposure, clickListener: ICardItemClickListener?) {
            // Views are looked up by id on every bind. Each branch below sets both the shown and
            // hidden cases, because the holder is reused for other items.
            itemView.findViewById<AppCompatTextView>(R.id.tv_feed_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_feed_title)?.setTextBold()
            // The column flag picks one palette for the top strip, the label colour and the
            // container border together.
            if (data.isYellowVipColumn) {
                itemView.findViewById<View>(R.id.view_bg_top)?.setBackgroundResource(R.drawable.shape_vip_feed_card_top_yellow)
                itemView.findViewById<AppCompatTextView>(R.id.tv_feed_label)?.setTextColor(ColorUtils.getColor(R.color.xbc_B37D3E))
                itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.drawable.shape_ffffff_8_border_f2e7da_05dp)
            } else {
                itemView.findViewById<View>(R.id.view_bg_top)?.setBackgroundResource(R.drawable.shape_vip_feed_card_top_blue)
                itemView.findViewById<AppCompatTextView>(R.id.tv_feed_label)?.setTextColor(ColorUtils.getColor(R.color.xbc_406280))
                itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.drawable.shape_ffffff_8_border_e6e6e6_05dp)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_feed_label)?.text = data.columnTitle
            itemView.findViewById<AppCompatTextView>(R.id.tv_feed_title)?.text = data.title
            // A null, empty or whitespace-only description hides the view.
            if (data.description.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.visibility = View.GONE

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = data.description
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.visibility = View.VISIBLE
            }

            // With a live item, the corner badge, host nickname and avatar take the place of the
            // publish time. Without one, only the publish time is shown, as "HH:mm".
            if (data.hasLiveItem) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.setBackgroundResource(
                    if (data.isYellowVipColumn) R.drawable.icon_vip_feed_card_live_yellow else R.drawable.icon_vip_feed_card_live_blue
                )
                itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.apply {
                    // Missing live or user info gives an empty name.
                    this.text = data.liveItem?.userInfo?.userNicknameFormat ?: ""
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.visibility = View.VISIBLE
                itemView.findViewById<AvatarView>(R.id.avatar)?.visibility = View.VISIBLE
                itemView.findViewById<AvatarView>(R.id.avatar)?.apply {
                    loadAvatar(data.liveItem?.userInfo)
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_corner)?.visibility = View.GONE
                itemView.findViewById<AvatarView>(R.id.avatar)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.visibility = View.GONE

                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.apply {
                    this.text =
                        XbFormatUtil.formatDateTime(data.articleInfo?.publishedAt ?: 0L, "HH:mm")
                }
            }
            // Reset on every bind so a reused holder always wraps tags over as many lines as
            // needed.
            itemView.findViewById<AutoFlowLayout>(R.id.layout_tags)?.apply {
                setSingleLine(false)
                setMaxLines(Int.MAX_VALUE)
            }

            // Tags are hidden only when there are no plates (null counts as 0) and no live item.
            // For example, 0 plates with a live item shows just the live button, and 2 plates
            // without one shows two tags. Old views are cleared first so a reused holder drops the
            // previous item's tags.
            if (data.indexPlates?.size ?: 0 == 0 && !data.hasLiveItem) {
                itemView.findViewById<AutoFlowLayout>(R.id.layout_tags)?.visibility = View.GONE
            } else {
                itemView.findViewById<AutoFlowLayout>(R.id.layout_tags)?.clearViews()
                if (data.hasLiveItem) {
                    // A new live button is inflated on every bind and replaces the reference in
                    // cardView. With a null parent, the XML root's layout_ attributes are not
                    // applied, so addView gives it the flow layout's default params.
                    cardView =
                        LayoutInflater.from(itemView.context)
                            .inflate(R.layout.layout_vip_index_live_btn, null, false)
                    bindLiveState(data, cardView)
                    // The live button is added before the plate tags, so it always comes first in
                    // the flow.
                    itemView.findViewById<AutoFlowLayout>(R.id.layout_tags)?.addView(cardView)
                }
                data.indexPlates?.forEach {
                    val view =
                        LayoutInflater.from(itemView.context)
                            .inflate(R.layout.item_vip_feed_tag, null, false)
                    // The non-null lookup requires item_vip_feed_tag to contain tv_text.
                    view.findViewById<TextView>(R.id.tv_text).text = it.plateName
                    itemView.findViewById<AutoFlowLayout>(R.id.layout_tags)?.addView(view)
                }
                itemView.findViewById<AutoFlowLayout>(R.id.layout_tags)?.visibility = View.VISIBLE
            }

            // 318: click type of a vip feed card
            itemView.click {
                // bindingAdapterPosition is read when the tap happens, so it reflects moves since
                // binding; it is NO_POSITION if the holder is no longer bound. The whole data item
                // goes with the click.
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_VIP_FEED_CLICK, data
                )
            }
        }
    }
}
