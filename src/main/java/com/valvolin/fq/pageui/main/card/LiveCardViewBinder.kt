/*
 * Binds a live-session item into a list card. The multitype binder inflates the row layout, and
 * its ViewHolder fills in the cover, the title (highlighted when the card carries highlights), the
 * host line, the start time and the corner icon. It then styles the action button from the live
 * state. bindCard calls setLiveAnimating and applySubscribeState as helpers. It also wires the
 * button and the whole card to handlers that log statistics and then either notify the listener or
 * open the card's jump link through ActionManager. Each bind sets visibility, text and padding
 * again, so a recycled row does not keep the previous card's look.
 */
package com.valvolin.fq.pageui.main.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.drakeet.multitype.ItemViewBinder
import app.ui.grid.LiveSearchResultData
import app.util.SearchHighlightUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * clickListener is mutable, but each bind hands its current value to the holder. Click closures
 * made earlier keep the listener that was current when they were bound, until the row is bound
 * again.
 */
class LiveCardViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<LiveSearchResultData, LiveCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.xb_item_search_result_live, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * All view work is delegated to the holder, passing the binder's listener as it is at bind
     * time.
     */
    override fun onBindViewHolder(holder: ViewHolder, courseHotCard: LiveSearchResultData) {
        courseHotCard.let {
            holder.bindCard(courseHotCard, clickListener)
        }
    }

    class ViewHolder(itemView: View) : MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
        /**
         * The action button's left padding, 14dp converted to pixels, is applied only while the
         * state is live (1). It is reset to zero otherwise.
         */
        val iconPadding = DisplayUtils.dipToPx(14F)

        fun bindCard(
            card: LiveSearchResultData,
            clickListener: ICardItemClickListener?
        ) {
            // A card without liveInfo returns before touching any view, so a recycled row keeps
            // the previous card's content and click handlers.
            val liveInfo = card.liveInfo ?: return
            //封面
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(
                getImageThumbUrl(
                    liveInfo.defaultCoverUrl
                )
            )
            //标题
            if (card.highLights.isNullOrBlank()) {
                // With no highlight string, the title is shown as plain text.
                itemView.findViewById<AppCompatTextView>(R.id.tv_live_name)?.text = liveInfo.liveTitle
            } else {
                val highLights = card.highLights
                val titleText = liveInfo.liveTitle
                // A blank title is set as it is, so a recycled view never keeps the previous
                // card's title.
                if (!highLights.isNullOrBlank() && !titleText.isNullOrBlank()) {
                    // SearchHighlightUtil is given the title, the highlight string and the title
                    // view, and it sets that view's content itself.
                    SearchHighlightUtil.setSearchResultHighlights(
                        titleText,
                        highLights!!,
                        itemView.findViewById<AppCompatTextView>(R.id.tv_live_name)
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_live_name)?.text = titleText
                }
            }
            //描述
            itemView.findViewById<AppCompatTextView>(R.id.tv_live_desc)?.let {
                // The nickname and certification are joined by one space, and a missing part
                // becomes empty. For example, nickname "Ann" with no certification gives "Ann "
                // with a trailing space, and both missing gives a single space.
                val descText =
                    "${liveInfo.userInfo?.nickName ?: ""} ${liveInfo.userInfo?.certificationName ?: ""}"
                it.text = descText
            }

            // 开课时间文本（如果后端没有直接给就自己计算）
            if (liveInfo.planStartTimeText.isNullOrBlank()) {
                // A new formatter is built on each bind, using the default locale and time zone. A
                // null planStartTime becomes 0L, the epoch, which shows as "01/01 00:00" in UTC or
                // "01/01 08:00" in UTC+8.
                val sdf = SimpleDateFormat("MM/dd HH:mm") // 24小时制
                val timeStr = sdf.format(Date(liveInfo.planStartTime ?: 0L))
                itemView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.text = timeStr
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.text =
                    liveInfo.planStartTimeText
            }
            //左上角icon
            if (liveInfo.categoryIcon.isNullOrBlank()) {
                // Hiding the corner view when there is no icon stops a recycled row from showing
                // the last card's icon.
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover_corner)?.visibility =
                    View.GONE
            } else {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover_corner)?.visibility =
                    View.VISIBLE

                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover_corner)?.setImageURI(
                    getImageThumbUrl(
                        liveInfo.categoryIcon
                    )
                )
            }
            if (card.isSearchResultPage) {
                // INVISIBLE rather than GONE keeps the button's space in the layout on the search
                // page. The live animation and the button styling below are left untouched in this
                // branch.
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.visibility = View.INVISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.visibility = View.VISIBLE

                // state 1: currently live
                if (liveInfo.state == 1) {
                    // Starting the animation and adding left padding happen together. The else
                    // branch undoes both, so a row that stops being live loses the animation and
                    // the offset.
                    setLiveAnimating(true)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.setPadding(
                        iconPadding,
                        0,
                        0,
                        0
                    )
                } else {
                    setLiveAnimating(false)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.setPadding(0, 0, 0, 0)
                }

                // Only states 0, 1 and 2 set the button's text, color and background. Any other
                // state keeps whatever the view showed from its last bind.
                when (liveInfo.state) {
                    0 -> {
                        itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_btn_text
                            )
                        )
                        itemView.findViewById<AppCompatTextView>(R.id.btn_action)
                            ?.setBackgroundResource(R.drawable.shape_ffeb8a_to_ffe14d_14dp)
                        itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.text =
                            itemView.context.resources.getString(R.string.key_wanna_in_live)
                    }

                    1 -> {
                        itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_white
                            )
                        )
                        itemView.findViewById<AppCompatTextView>(R.id.btn_action)
                            ?.setBackgroundResource(R.drawable.shape_ff9966_to_ff6666_14dp)
                        itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.text =
                            itemView.context.resources.getString(R.string.key_living)
                    }

                    2 -> {
                        // For state 2, the button's look depends on whether the user has already
                        // subscribed.
                        applySubscribeState(liveInfo)
                    }
                }
            }

            // This block reports ACTION_SEARCH_RESULT_ITEM_CLICK to the listener and then opens
            // jumpRedirectUrl. Its Boolean type comes from processActionLinkOrSchemeUrl being the
            // last expression. It is shared by the button and the whole-card click, so every
            // navigating path reports this same action.
            val clickJumpBlock: () -> Boolean = {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_SEARCH_RESULT_ITEM_CLICK,
                    liveInfo
                )
                ActionManager(itemView.context).processActionLinkOrSchemeUrl(liveInfo.jumpRedirectUrl)
            }
            // On the search page, a button press logs the search statistic and navigates.
            // Elsewhere, a subscribable item only reports ACTION_LIVE_SUBSCRIBE_CLICK and does not
            // navigate. Any other item logs the home statistic and navigates.
            itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.click {
                if (card.isSearchResultPage) { //搜索结果页
                    //统计
                    StatisticManager.appSearchLiveResultsClick(liveInfo.liveSn)
                    clickJumpBlock()
                } else {
                    //订阅态，预约到提醒我
                    if (liveInfo.isCanSubscribeStatus) {
                        clickListener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_LIVE_SUBSCRIBE_CLICK,
                            liveInfo
                        )
                    } else {
                        //统计
                        StatisticManager.homeHotLiveModuleApButtonClick(liveInfo.liveSn)
                        clickJumpBlock()
                    }
                }
            }
            // A card click always navigates. Only the statistic call differs between the search
            // page and the home module.
            itemView.click {
                if (card.isSearchResultPage) { //搜索结果页
                    //统计
                    StatisticManager.appSearchLiveResultsClick(liveInfo.liveSn)
                } else {
                    //统计
                    StatisticManager.homeHotLiveModuleClick(liveInfo.liveSn)
                }
                clickJumpBlock()
            }
        }

        /**
         * Turning the animation on shows the view, sets the animation asset and plays it only if
         * it is not already running, so rebinding a live row does not restart it. Turning it off
         * hides the view, cancels a running animation and drops the view animation and Lottie
         * listeners.
         */
        fun setLiveAnimating(need: Boolean) {
            if (need) {
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.visibility =
                    View.VISIBLE
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)
                    ?.setAnimation("xb_course_tab_live_anim.json")
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.isAnimating == false) {
                    itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.playAnimation()
                }
            } else {
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.visibility = View.GONE
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.isAnimating == true) {
                    itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.cancelAnimation()
                }
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.clearAnimation()
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.removeAllLottieOnCompositionLoadedListener()
            }
        }

        /**
         * A subscribed item gets the xbc_g5 text color, the shape_f5f7fa_16 background and the
         * subscribed label. An unsubscribed item gets the same colors and background as state 0,
         * with the subscribe label.
         */
        fun applySubscribeState(notNullLiveInfo: LiveListItemDataModel) {
            if (notNullLiveInfo.isSubscribeStatus) {
                //订阅态
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.xbc_g5
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)
                    ?.setBackgroundResource(R.drawable.shape_f5f7fa_16)
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.text =
                    itemView.context.resources.getString(R.string.key_living_subscribed)
            } else {
                //非订阅态
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.xbc_btn_text
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)
                    ?.setBackgroundResource(R.drawable.shape_ffeb8a_to_ffe14d_14dp)
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.text =
                    itemView.context.resources.getString(R.string.key_subscribe_live)
            }
        }
    }

}
