/*
 * Binds a hotspot rating card into a recycler item: event title, time, author, up to six event
 * tags, two product tag blocks and an optional rating block, and routes taps to an
 * ICardItemClickListener. The adapter inflates the item, hands each card to ViewHolder.bindView,
 * and calls release when the view detaches. Follow status is loaded only when needed: bindView or
 * requestFollowStatus call requestBatchStatus, the presenter reports back through
 * onQueryQuoteWatchListFollowResult, and that callback writes the status into the card and
 * restyles the matching follow button. The AtomicBoolean flag allows at most one query per holder
 * until the callback or release clears it, and tag icon loads are kept per TextView so each rebind
 * cancels the earlier one.
 */
package com.valvolin.fq.pageui.article.card.hotspot

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextAndCheckVisible
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.common.model.DealBatchRequestModel
import com.valvolin.common.model.WatchListFollowListDataModel
import com.valvolin.common.model.EventDisplayTagModel
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.model.ProductTagInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.view.round.RCImageView
import com.valvolin.fq.R

import deal.watch.callback.QuoteWatchListFollowCallback
import app.watch.group.WatchListFollowPresenter
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import app.event.card.HotspotRatingCard
import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.ResourceUtils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The listener is read again at every bind, so replacing clickListener reaches a holder only after
 * that holder is bound again.
 */
class HotspotContentViewBinder(
    var clickListener: ICardItemClickListener?
) : LifecycleRecyclerAdapter<HotspotRatingCard, HotspotContentViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: HotspotRatingCard) {
        super.bindItem(holder, card)
        // bindView gets the listener value current at this moment, and its click lambdas capture
        // it.
        holder.bindView(card, clickListener)
    }

    /**
     * Inflating with attachToRoot false gives the view the parent's layout params but leaves
     * attaching it to the RecyclerView.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // 热点内容卡片布局
        val view = inflater.inflate(2131558941, parent, false)
        return ViewHolder(view)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Dropping the presenter and the in-flight flag here means the next bind of this holder
        // starts a fresh query instead of being blocked by one that was left pending.
        holder.release()
    }

    class ViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView),
        QuoteWatchListFollowCallback {
        /**
         * Null until the first bindView. Every read goes through a safe call, so callbacks that
         * arrive before binding change nothing in the card.
         */
        var card: HotspotRatingCard? = null
        /**
         * Created on the first request that wins the flag, with this holder as its callback.
         * release detaches it and sets it to null.
         */
        var presenter: WatchListFollowPresenter? = null
        /**
         * Set by a successful compareAndSet in requestBatchStatus and cleared by the result
         * callback or by release. While it is true, further requests are dropped rather than
         * queued.
         */
        val requesting = AtomicBoolean(false)
        /**
         * Holds one pending Glide icon load per tag TextView, so bindTagIcon can cancel a load
         * started for an earlier card before it reuses the view.
         */
        private val iconTargets = mutableMapOf<TextView, CustomTarget<Drawable>>()

        /**
         * Sends each view's base size (20 for the title, 16 for the description, 14 for the
         * others) together with the current fontSize to setXbTextSize. Views missing from the
         * layout are skipped by the safe calls.
         */
        override fun onResult(fontSize: Int) {
            with(itemView) {
                findViewById<AppCompatTextView>(R.id.tv_title)?.setXbTextSize(20f, fontSize)
                findViewById<AppCompatTextView>(R.id.tv_time)?.setXbTextSize(14f, fontSize)
                findViewById<AppCompatTextView>(R.id.tv_name)?.setXbTextSize(14f, fontSize)
                findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.setXbTextSize(14f, fontSize)
                findViewById<AppCompatTextView>(R.id.tv_desc)?.setXbTextSize(16f, fontSize)
                findViewById<AppCompatTextView>(R.id.tv_original_url_text)?.setXbTextSize(
                    14f,
                    fontSize
                )
            }
        }

        /**
         * Each result item is matched by product code against left, then right, then the rating
         * product. A code shared by several slots updates each of them. Codes matching no slot
         * are ignored. The match uses whatever card is bound when
         * the result arrives.
         */
        override fun onQueryQuoteWatchListFollowResult(
            type: HttpRequestType?,
            isSuccess: Boolean,
            model: WatchListFollowListDataModel?,
            error: StatusError?
        ) {
            // On failure or a null model nothing changes, but the flag below is still cleared, so
            // a later bind or requestFollowStatus can retry.
            if (isSuccess && model != null) {
                model.items?.forEach {
                    val productCode = it.productCode
                    // Uses the same 1/0 encoding that updateFollowButton checks. Writing it into
                    // the card lets a later bindTagLayout of this card show the same state without
                    // a new query.
                    val status = if (it.isFollowing) 1 else 0
                    if (productCode == card?.tagInfoLeft?.productCode) {
                        card?.tagInfoLeft?.followStatus = status
                        updateLeftFollowButton(status)
                    }
                    if (productCode == card?.tagInfoRight?.productCode) {
                        card?.tagInfoRight?.followStatus = status
                        updateRightFollowButton(status)
                    }
                    if (productCode == card?.ratingProductTagInfo?.productCode) {
                        card?.ratingProductTagInfo?.followStatus = status
                        updateRatingFollowButton(status)
                    }
                }
            }
            // Cleared on every outcome. Otherwise one failed query would block all later requests
            // from this holder.
            requesting.set(false)
        }

        /**
         * Stores the card first, because requestBatchStatus and the result callback read the field
         * rather than the parameter. Every bind sets click listeners again, and each lambda
         * captures this call's card and listener.
         */
        fun bindView(
            card: HotspotRatingCard,
            iCardItemClickListener: ICardItemClickListener?
        ) {
            this.card = card
            refreshFontSize()

            with(itemView) {
                findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
                findViewById<AppCompatTextView>(R.id.tv_title)?.text = card.hotspotInfo?.eventTitle
                // The time row is shown only for non-blank text and hidden otherwise, so text left
                // from a recycled card never shows.
                if (!card.hotspotInfo?.mainContent?.publishedTimeText.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.tv_time)?.setVisible()
                    findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                        card.hotspotInfo?.mainContent?.publishedTimeText
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_time)?.setGone()
                }
                // The author name also controls the bottom description: when the name is blank,
                // both views are hidden whatever the content count is.
                if (!card.hotspotInfo?.mainContent?.userNickName.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.tv_name)?.text =
                        card.hotspotInfo?.mainContent?.userNickName
                    findViewById<AppCompatTextView>(R.id.tv_name)?.setVisible()
                    val contentCount = card.hotspotInfo?.contentCount ?: 0
                    // For example, contentCount 3 gives the formatted top text with 3, while 1, 0
                    // or a null count gives the fixed bottom text.
                    val bottomDesc = if (contentCount > 1) {
                        ResourceUtils.formatString(
                            R.string.index_page_card_news_top_text,
                            card.hotspotInfo?.contentCount ?: 0
                        )
                    } else {
                        ResourceUtils.getString(R.string.index_page_card_news_bottom_text)
                    }
                    // The description is shown only when the resolved string is not blank.
                    findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.setVisible(bottomDesc.isNullOrBlank().not())
                    findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.text = bottomDesc
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.setGone()
                    findViewById<AppCompatTextView>(R.id.tv_name)?.setGone()
                }

                // There are six fixed tag slots. getOrNull passes null to any slot past the end of
                // the list, and tags after the sixth are not shown. With two tags, slots 1–2 are
                // filled and bindTagIcon gets null for slots 3–6.
                if (card.hotspotInfo?.eventTags.isNullOrEmpty()) {
                    // 隐藏标签布局
                    findViewById<LinearLayout>(R.id.layout_tags)?.setGone()
                } else {
                    findViewById<LinearLayout>(R.id.layout_tags)?.setVisible()
                    // 显示标签
                    bindTagIcon(
                        findViewById<AppCompatTextView>(R.id.iv_tag_01),
                        card.hotspotInfo?.eventTags?.getOrNull(0)
                    )
                    bindTagIcon(
                        findViewById<AppCompatTextView>(R.id.iv_tag_02),
                        card.hotspotInfo?.eventTags?.getOrNull(1)
                    )
                    bindTagIcon(
                        findViewById<AppCompatTextView>(R.id.iv_tag_03),
                        card.hotspotInfo?.eventTags?.getOrNull(2)
                    )
                    bindTagIcon(
                        findViewById<AppCompatTextView>(R.id.iv_tag_04),
                        card.hotspotInfo?.eventTags?.getOrNull(3)
                    )
                    bindTagIcon(
                        findViewById<AppCompatTextView>(R.id.iv_tag_05),
                        card.hotspotInfo?.eventTags?.getOrNull(4)
                    )
                    bindTagIcon(
                        findViewById<AppCompatTextView>(R.id.iv_tag_06),
                        card.hotspotInfo?.eventTags?.getOrNull(5)
                    )
                }

                // Set with no check, so a null description clears any text left from a recycled
                // card.
                findViewById<AppCompatTextView>(R.id.tv_desc)?.text = card.hotspotInfo?.mainContent?.contentDesc
                // A null tag info hides that block. See bindTagLayout.
                bindTagLayout(findViewById(R.id.layout_tag_left), card.tagInfoLeft)
                bindTagLayout(findViewById(R.id.layout_tag_right), card.tagInfoRight)

                // 没有关注状态数据才请求关注状态
                if (card.hasNoFollowStatusData()) {
                    // requestBatchStatus checks again for login, for this same condition and for a
                    // query already in flight, so calling it on every bind is cheap.
                    requestBatchStatus()
                }
                // The rating block needs both the rating model and its product info. If either is
                // missing, the whole block is hidden.
                if (card.ratingDataModel != null && card.ratingProductTagInfo != null) {
                    findViewById<ConstraintLayout>(R.id.layout_rating)?.setVisible()
                    findViewById<AppCompatTextView>(R.id.tv_star_left_text)?.setTextBold()
                    bindTagLayout(findViewById(R.id.layout_tag_rating), card.ratingProductTagInfo)
                    // VIP users see the rank and the cycle image. All other users see the mask
                    // view instead, and it has its own click action below.
                    if (XbUserManager.isXbVip()) {
                        findViewById<Group>(R.id.rating_group)?.setVisible()
                        findViewById<AppCompatTextView>(R.id.tv_rating_mask)?.setGone()
                        // A null rank is shown as 0.
                        findViewById<AppCompatTextView>(R.id.tv_star_left_text)?.text =
                            ResourceUtils.formatString(
                                R.string.index_page_rating_star_left_text,
                                card.ratingDataModel?.rank ?: 0
                            )
                        val locationResId =
                            IndexRatingModel.cycleLocationImageResId(card.ratingDataModel?.cycleLocation ?: 0)
                        // A resource id of 0 means there is no image for this cycle location.
                        // INVISIBLE, rather than GONE, keeps the image's space in the layout.
                        if (locationResId != 0) {
                            findViewById<AppCompatImageView>(R.id.iv_rating_image)?.visibility =
                                View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.iv_rating_image)
                                ?.setImageResource(locationResId)
                        } else {
                            findViewById<AppCompatImageView>(R.id.iv_rating_image)?.visibility =
                                View.INVISIBLE
                        }

                    } else {
                        findViewById<Group>(R.id.rating_group)?.setGone()
                        findViewById<AppCompatTextView>(R.id.tv_rating_mask)?.setVisible()
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.layout_rating)?.setGone()
                }

                // 设置关注按钮点击事件
                findViewById<View>(R.id.layout_tag_left)
                    ?.findViewById<AppCompatTextView>(R.id.btn_follow)?.click {
                        iCardItemClickListener?.onCardItemClick(
                            0,
                            152,
                            card.tagInfoLeft
                        )
                    }

                findViewById<View>(R.id.layout_tag_right)
                    ?.findViewById<AppCompatTextView>(R.id.btn_follow)?.click {
                        iCardItemClickListener?.onCardItemClick(
                            1,
                            152,
                            card.tagInfoRight
                        )
                    }

                findViewById<View>(R.id.layout_tag_rating)
                    ?.findViewById<AppCompatTextView>(R.id.btn_follow)?.click {
                        iCardItemClickListener?.onCardItemClick(
                            2,
                            152,
                            card.ratingProductTagInfo
                        )
                    }
                // bindingAdapterPosition is read when the tap happens, not when the item is bound,
                // so it reflects moves made after binding.
                findViewById<View>(R.id.layout_tag_left)?.click {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK,
                        card.tagInfoLeft
                    )
                }
                findViewById<View>(R.id.layout_tag_right)?.click {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK,
                        card.tagInfoRight
                    )
                }
                // The original-link tap sends hotspotInfo rather than the whole card.
                findViewById<View>(R.id.view_bg_link)?.click {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_ARTICLE_RESOURCE_ORIGINAL_URL_CLICK,
                        card.hotspotInfo
                    )
                }
                // The rating block and its mask both send the whole card, with different action
                // codes.
                findViewById<ConstraintLayout>(R.id.layout_rating)?.click {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        342,
                        card
                    )
                }
                findViewById<AppCompatTextView>(R.id.tv_rating_mask)?.click {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        343,
                        card
                    )
                }
            }
        }

        fun requestFollowStatus() {
            // Skips the has-data check, but login and the in-flight flag still apply. A query that
            // is already running makes this call do nothing.
            requestBatchStatus(true)
        }

        fun release() {
            // Icon targets are not touched here. They are cleared per view on the next
            // bindTagIcon.
            requesting.set(false)
            presenter?.detachView()
            presenter = null
        }

        /**
         * 绑定标签布局
         */
        fun bindTagLayout(tagLayout: View?, data: ProductTagInfo?) {
            if (data != null) {
                tagLayout?.setVisible()
                // 设置产品名称
                tagLayout?.findViewById<AppCompatTextView>(R.id.tv_product_name)?.text =
                    data.productName

                // 设置标签
                val tag = data.tags?.getOrNull(0)
                // Only the first tag is used.
                if (tag?.text.isNullOrBlank()) {
                    tagLayout?.findViewById<AppCompatTextView>(R.id.tv_tag)?.setGone()
                } else {
                    tagLayout?.findViewById<AppCompatTextView>(R.id.tv_tag)?.setVisible()
                    tagLayout?.findViewById<AppCompatTextView>(R.id.tv_tag)?.text = tag?.text
                    // A blank color uses the default tag background. Otherwise the view's current
                    // background is tinted if it is a GradientDrawable and left alone if it is
                    // not. A color that Color.parseColor rejects falls back to the default
                    // background in the catch.
                    if (tag?.color.isNullOrBlank()) {
                        tagLayout?.findViewById<AppCompatTextView>(R.id.tv_tag)
                            ?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    } else {
                        try {
                            val drawable =
                                tagLayout?.findViewById<AppCompatTextView>(R.id.tv_tag)?.background
                            if (drawable is GradientDrawable) {
                                // Android drawables from the same resource share their state, so
                                // without mutate the new color would also tint other views using
                                // that drawable. For GradientDrawable, mutate returns the same
                                // instance, so the result can be ignored.
                                drawable.mutate() // 获取可修改的副本
                                drawable.setColor(Color.parseColor(tag?.color))
                                tagLayout?.findViewById<AppCompatTextView>(R.id.tv_tag)
                                    ?.background = drawable
                            }
                        } catch (e: Exception) {
                            tagLayout?.findViewById<AppCompatTextView>(R.id.tv_tag)
                                ?.setBackgroundResource(R.drawable.shape_ffac59_2)
                        }
                    }
                }

                // 设置股票代码
                tagLayout?.findViewById<AppCompatTextView>(R.id.tv_product_code)?.text = data.displayCode

                // 使用Glide加载图片
                tagLayout?.findViewById<RCImageView>(R.id.iv_product_logo)?.let { ivLogo ->
                    Glide.with(itemView)
                        .asBitmap()
                        .load(getImageThumbUrl(data.productLogoUrl))
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.bg_rect_color_g7) // 可选的占位图
                        .error(R.drawable.bg_rect_color_g7) // 可选的错误图
                        .into(ivLogo)
                }

                // 设置关注按钮
                updateFollowButton(tagLayout, data.followStatus)
            } else {
                // A null tag info hides the layout but leaves its old text and image in place
                // until it is bound again.
                tagLayout?.visibility = View.GONE
            }
        }


        fun bindTagIcon(tv: TextView?, tag: EventDisplayTagModel?) {
            // Cancels this view's previous icon load before anything else, so an icon from an
            // earlier card cannot arrive after the new one.
            tv?.let { view -> iconTargets.remove(view)?.let { Glide.with(itemView.context).clear(it) } }
            // A blank color becomes 0. Non-blank values go to Color.parseColor, which takes
            // #RRGGBB or #AARRGGBB; a value it rejects becomes 0 as well.
            val textColor = if (tag?.color.isNullOrBlank()) {
                0
            } else {
                runCatching { Color.parseColor(tag?.color) }.getOrDefault(0)
            }
            val backgroundColor = if (tag?.bgColor.isNullOrBlank()) {
                0
            } else {
                runCatching { Color.parseColor(tag?.bgColor) }.getOrDefault(0)
            }

            // A blank icon removes every compound drawable at once.
            if (tag?.icon.isNullOrBlank()) {
                tv?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                // A custom target is used because the icon is set as a left compound drawable
                // rather than as an image.
                val target = Glide.with(itemView.context)
                    .asDrawable()
                    .load(tag?.icon)
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            tv?.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                        }

                        // Empty, so when the load is cleared the drawable already set stays on the
                        // view until a later bind replaces or removes it.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        // On a failed load the compound drawables are removed, so no icon from an
                        // earlier tag remains.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            tv?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }

                    })
                // Stored only when the view exists, so it can be cancelled on the next bind of the
                // same view.
                tv?.let { iconTargets[it] = target }
            }
            // Runs whether the icon is present or not. A null tag passes a null name and 0 for
            // both colors.
            tv?.setTextAndCheckVisible(
                tag?.name,
                textColor,
                backgroundColor
            )
        }

        /**
         * Returns at the first failed check: not logged in, follow data already present (unless
         * forced), or a query already running. When the card is null and the call is not forced,
         * the second check returns. A forced call with no card reaches the presenter with an empty
         * list.
         */
        fun requestBatchStatus(isForce: Boolean = false) {
            if (!XbUserManager.isLogin()) {
                return
            }
            if (!isForce && card?.hasNoFollowStatusData() != true) {
                return
            }
            // compareAndSet lets only one caller start a query. The flag stays set until the
            // result callback or release clears it.
            if (requesting.compareAndSet(false, true)) {
                if (presenter == null) {
                    presenter = WatchListFollowPresenter(this)
                }
                // Items are added in the order left, right, rating. Null slots are skipped and
                // duplicates are kept, so a product shown in two slots is sent twice.
                val items = mutableListOf<DealBatchRequestModel>()
                card?.tagInfoLeft?.let {
                    items.add(
                        DealBatchRequestModel(
                            it.productCode, it.productType, it.productSubType
                        )
                    )
                }
                card?.tagInfoRight?.let {
                    items.add(
                        DealBatchRequestModel(
                            it.productCode, it.productType, it.productSubType
                        )
                    )
                }
                card?.ratingProductTagInfo?.let {
                    items.add(
                        DealBatchRequestModel(
                            it.productCode, it.productType, it.productSubType
                        )
                    )
                }
                // The presenter was built with this holder, and its result comes back through
                // onQueryQuoteWatchListFollowResult.
                presenter?.queryWatchListFollowStatus(list = items)
            }
        }

        /**
         * 更新关注按钮状态
         */
        fun updateFollowButton(followButton: View?, followStatus: Int) {
            // Only a status of exactly 1 counts as followed. Any other value, such as 0 or -1,
            // gets the follow text, the button selector background and the button text color. A
            // null view does nothing.
            if (followButton != null) {
                // 设置关注按钮状态
                if (followStatus == 1) {
                    followButton.findViewById<AppCompatTextView>(R.id.btn_follow)?.text =
                        ResourceUtils.getString(R.string.live_detail_product_cancel_follow)
                } else {
                    followButton.findViewById<AppCompatTextView>(R.id.btn_follow)?.text =
                        ResourceUtils.getString(R.string.live_detail_product_follow)
                }
                if (followStatus == 1) {
                    followButton.findViewById<AppCompatTextView>(R.id.btn_follow)
                        ?.setBackgroundResource(R.drawable.shape_f5f7fa_18)
                    followButton.findViewById<AppCompatTextView>(R.id.btn_follow)
                        ?.setTextColor(ColorHelper.getColor(R.color.xbc_g3))
                } else {
                    followButton.findViewById<AppCompatTextView>(R.id.btn_follow)
                        ?.setBackgroundResource(R.drawable.btn_xb_18dp_selector)
                    followButton.findViewById<AppCompatTextView>(R.id.btn_follow)
                        ?.setTextColor(ColorHelper.getColor(R.color.xbc_btn_text))
                }
            }
        }

        /**
         * 更新评级卡片关注按钮状态
         * @param followStatus 关注状态：1-已关注，其他-未关注
         */
        fun updateRatingFollowButton(followStatus: Int) {
            updateFollowButton(itemView.findViewById(R.id.layout_tag_rating), followStatus)
        }

        /**
         * 更新左侧按钮关注状态
         *
         * @param followStatus 关注状态：1-已关注，其他-未关注
         */
        fun updateLeftFollowButton(followStatus: Int) {
            updateFollowButton(itemView.findViewById(R.id.layout_tag_left), followStatus)
        }

        /**
         * 更新右侧按钮关注状态
         *
         * @param followStatus 关注状态：1-已关注，其他-未关注
         */
        fun updateRightFollowButton(followStatus: Int) {
            updateFollowButton(itemView.findViewById(R.id.layout_tag_right), followStatus)
        }
    }
}
