/*
 * Binds a feed card that shows an auto-playing banner carousel above two topic tiles. Each
 * ViewHolder builds its BannerAdapter and page indicator once in init. bindCard then refills that
 * adapter with the card's banners, registers a page-selection callback and fills the top and
 * bottom tiles through bindItemView and bindParticipants. Banner page selections and tile taps all
 * go to the same optional ICardItemClickListener, told apart by their CardItemClickWhich action.
 * The binder starts banner turning when a holder is attached to the window and stops it when the
 * holder is detached.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.udesk.R

import com.to.aboomy.pager2banner.IndicatorView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.BannerModel
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.banner.BannerViewPager2
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R.id
import com.valvolin.fq.pageui.main.card.BannerV2ViewBinder

import app.topic.card.TopicHeader
import app.util.BaseListAdapter
import app.util.BaseViewHolder
import app.util.BusinessUtils

import com.drakeet.multitype.ItemViewBinder

class BannerAndTopicViewBinder(clickListener: ICardItemClickListener?) :
    ItemViewBinder<TopicHeader, BannerAndTopicViewBinder.ViewHolder>() {
    /**
     * Passed to every ViewHolder at creation and kept there for banner and tile clicks, so only
     * holders created later would see a different value.
     */
    private var clickListener: ICardItemClickListener? = clickListener

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflates the card layout from a numeric resource id; attachToRoot is false because
        // RecyclerView adds the view itself.
        val view = inflater.inflate(2131559026, parent, false)
        return ViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: TopicHeader) {
        holder.bindCard(card)
    }

    /**
     * Restarting turning on attach pairs with the stop on detach, so a card scrolled back into the
     * list moves again.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.resumeAutoPlay()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.pauseAutoPlay()
    }

    class ViewHolder(itemView: View, clickListener: ICardItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {

        val clickListener: ICardItemClickListener? = clickListener
        private var bannerAdapter: BannerAdapter? = null
        /**
         * Indicator offsets are converted from dp to pixels once per holder: 10dp from the bottom
         * and 16dp from the start edge.
         */
        val bottomMarginPx = DisplayUtils.dipToPx(10f)
        val startMarginPx = DisplayUtils.dipToPx(16f)

        init {
            // One adapter per holder, kept for the holder's life; bindCard only clears and refills
            // it, so the banner never needs a new adapter on each bind.
            bannerAdapter = BannerAdapter(
                itemView.context,
                itemView.findViewById<BannerViewPager2>(id.banner),
                this.clickListener
            )
            // These params pin the page indicator to the banner's bottom-start corner, using the
            // margins above.
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                marginStart = startMarginPx
                bottomMargin = bottomMarginPx
            }

            // Enables nested scrolling on the pager's first child view; every step is null-safe,
            // so a missing banner view just skips this.
            itemView.findViewById<BannerViewPager2>(id.banner)?.viewPager2?.getChildAt(0)?.isNestedScrollingEnabled = true
            // Sets the indicator colors, dot sizes, spacing and style, turns on autoplay and
            // attaches the adapter, all once and before any bind.
            itemView.findViewById<BannerViewPager2>(id.banner)?.setIndicator(
                IndicatorView(itemView.context)?.setIndicatorColor(
                    ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_alpha_30_white)
                )?.setIndicatorSelectorColor(
                    ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_white)
                )?.setIndicatorRadius(2f)?.setIndicatorRatio(1f)
                    ?.setIndicatorSelectedRadius(2f)?.setIndicatorSelectedRatio(2.5f)
                    ?.setIndicatorSpacing(1f)?.setIndicatorStyle(4)
                    ?.setParams(params)
            )?.setAutoPlay(true)?.setAdapter(bannerAdapter)
        }

        /**
         * Fills one topic tile. bindCard passes index 0 for the top tile and 1 for the bottom one,
         * and that index goes back with the click so the listener can tell the tiles apart.
         */
        fun bindItemView(
            info: TopicDetailInfo?,
            index: Int,
            subRoot: View?,
            clickListener: ICardItemClickListener?
        ) {
            subRoot?.apply {
                // A null topic hides the tile, and return leaves bindItemView itself because apply
                // is inline; the VISIBLE below restores a recycled tile that was hidden earlier.
                if (info == null) {
                    this.visibility = View.GONE
                    return
                }
                this.visibility = View.VISIBLE

                // The title is the topic icon followed by the name; a null name leaves only the
                // icon.
                SpanUtils().apply {
                    // 追加图片
                    appendImage(R.drawable.icon_topic_jing, 2)
                    append(info.name ?: "")
                }.let { spanUtils ->
                    findViewById<AppCompatTextView>(R.id.tv_title)?.text = spanUtils.create()
                }

                bindParticipants(info, this)

                // The handler is set again on every bind and captures this bind's info and index,
                // while bindingAdapterPosition is read only when the tap happens.
                click {
                    clickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_BANNER_AND_TOPIC_TOPIC_CLICK,
                        info,
                        index
                    )
                }
            }
        }

        fun bindCard(card: TopicHeader) {
            //设置页面滑动监听
            itemView.findViewById<BannerViewPager2>(id.banner)?.setOuterPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    clickListener?.onCardItemClick(
                        position,
                        CardItemClickWhich.ACTION_BANNER_PAGER_ON_SELECTED,
                        card.banners?.getOrNull(position)
                    )
                }
            })

            // The adapter is cleared in both branches so banners from a recycled card never
            // remain; a null or empty list leaves the banner with no pages.
            if (card.banners.isNullOrEmpty()) {
                bannerAdapter?.clear()
            } else {
                bannerAdapter?.apply {
                    clear()
                    appendItems(card.banners, false)
                }
            }

            bindItemView(
                card.topItem,
                0,
                itemView?.findViewById(id.container_top_live),
                clickListener
            )
            // Background and corner art are set even when the tile was hidden, so the top tile
            // always has the orange style and the bottom tile the blue one.
            itemView?.findViewById<View>(id.container_top_live)
                ?.setBackgroundResource(R.drawable.bg_main_page_topic_orange)
            itemView?.findViewById<View>(id.container_top_live)?.run {
                findViewById<AppCompatImageView>(R.id.iv_bg_corner)?.setImageResource(
                    R.drawable.icon_topic_jing_orange
                )
            }

            bindItemView(
                card.bottomItem,
                1,
                itemView?.findViewById(id.container_bottom_live),
                clickListener
            )
            itemView?.findViewById<View>(id.container_bottom_live)
                ?.setBackgroundResource(R.drawable.bg_main_page_topic_blue)
            itemView?.findViewById<View>(id.container_bottom_live)?.run {
                findViewById<AppCompatImageView>(R.id.iv_bg_corner)?.setImageResource(
                    R.drawable.icon_topic_jing_blue
                )
            }
        }

        /**
         * Called from onViewDetachedFromWindow to stop page turning for a holder that is no longer
         * attached.
         */
        fun pauseAutoPlay() {
            XbLog.v(
                "BannerAndTopicCard",
                "pauseAutoPlay"
            )
            itemView.findViewById<BannerViewPager2>(id.banner)?.stopTurning()
        }

        fun resumeAutoPlay() {
            XbLog.v(
                "BannerAndTopicCard",
                "resumeAutoPay itemView.banner?.isAutoPlay=${itemView.findViewById<BannerViewPager2>(id.banner)?.isAutoPlay}"
            )
            itemView.findViewById<BannerViewPager2>(id.banner)?.startTurning()
        }

        /**
         * Shows the three avatars and the member label only for a positive participantsCount.
         * Example: 0 hides all four views and returns; 2 shows them with the label built from "3";
         * 1500 shows the label built from XbFormatUtil.formatMembersNum(1500).
         */
        fun bindParticipants(data: TopicDetailInfo?, parent: View) {
            data?.let {
                fun Long.showAvatar(): Boolean {
                    return this > 0
                }

                fun Long.avatarVisibility(): Int {
                    return if (showAvatar()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                parent.findViewById<AppCompatImageView>(id.iv_avatar_01)?.visibility =
                    data.participantsCount.avatarVisibility()
                parent.findViewById<AppCompatImageView>(id.iv_avatar_02)?.visibility =
                    data.participantsCount.avatarVisibility()
                parent.findViewById<AppCompatImageView>(id.iv_avatar_03)?.visibility =
                    data.participantsCount.avatarVisibility()
                parent.findViewById<AppCompatTextView>(id.tv_member)?.visibility =
                    data.participantsCount.avatarVisibility()
                if (!data.participantsCount.showAvatar()) {
                    //不显示头像机,不显示参与人数统计
                    return
                }

                // Avatars are picked at random on every bind, so a recycled card may show
                // different images. The first comes from avatarIds and the other two from
                // avatarCutIds.
                val indexOne = BusinessUtils.randomAvatarIndex()
                val indexTwo = BusinessUtils.randomAvatarIndexExcluding(-1)
                val indexThree = BusinessUtils.randomAvatarIndexExcluding(indexTwo)
                // Any exception from the array lookups or image setting is swallowed, leaving
                // whatever images the views already had.
                try {
                    parent.findViewById<AppCompatImageView>(id.iv_avatar_01)?.setImageResource(
                        BusinessUtils.avatarIds[indexOne]
                    )
                    parent.findViewById<AppCompatImageView>(id.iv_avatar_02)
                        ?.setImageResource(
                            BusinessUtils.avatarCutIds[indexTwo]
                        )
                    parent.findViewById<AppCompatImageView>(id.iv_avatar_03)
                        ?.setImageResource(
                            BusinessUtils.avatarCutIds[indexThree]
                        )
                } catch (e: Exception) {
                }
                // Counts of 3 or less are shown as "3", so the label never reads lower than the
                // three avatars on screen.
                if (data.participantsCount > 3) {
                    parent.findViewById<AppCompatTextView>(id.tv_member)?.text =
                        XbBaseApplication.INSTANCE.getString(
                            2131887430,
                            XbFormatUtil.formatMembersNum(data.participantsCount)
                        )
                } else {
                    parent.findViewById<AppCompatTextView>(id.tv_member)?.text =
                        XbBaseApplication.INSTANCE.getString(2131887430, "3")
                }
            }
        }
    }

    /**
     * Banner page adapter that gives the banner view and click listener to every page holder, each
     * a BannerV2ViewBinder.BannerV2Holder built from a numeric layout resource.
     */
    class BannerAdapter(
        context: Context,
        banner: BannerViewPager2?,
        clickListener: ICardItemClickListener?
    ) :
        BaseListAdapter<BannerModel>(context) {
        var clickListener: ICardItemClickListener? = clickListener
        var banner: BannerViewPager2? = banner

        override fun createViewHolder(
            group: ViewGroup?,
            viewType: Int,
            inflater: LayoutInflater?
        ): BaseViewHolder<BannerModel> {
            val itemView = createItemView(2131558749, group)
            return BannerV2ViewBinder.BannerV2Holder(itemView, banner, this.clickListener)
        }
    }
}
