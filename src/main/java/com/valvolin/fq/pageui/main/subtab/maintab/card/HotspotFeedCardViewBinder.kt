/*
 * Binds FeedEventCard items to the hotspot feed card layout for a MultiType list.
 * onCreateViewHolder inflates the card, and onBindViewHolder hands each card and the click
 * listener to ViewHolder.bindView. bindView fills the title, media image, description, product
 * tag, author and bottom text, time, and up to six tags, then wires three click areas to the
 * listener. Each ViewHolder keeps the Glide icon targets of its tag views, so a rebind of a
 * recycled holder cancels the previous icon loads before it starts new ones.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextAndCheckVisible
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.model.EventDisplayTagModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import app.topic.card.FeedEventCard
import kotlinx.android.synthetic.main.layout_hotspot_feed_card.view.*

class HotspotFeedCardViewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<FeedEventCard, HotspotFeedCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params are resolved.
        return ViewHolder(
            inflater.inflate(
                R.layout.layout_hotspot_feed_card,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        card: FeedEventCard
    ) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Holds at most one pending icon target per tag TextView of this holder; bindTag removes
         * and clears the old entry before loading a new icon, so a late image for a previous card
         * cannot land on the recycled view.
         */
        private val tagIconTargets = HashMap<TextView, TagIconTarget>()

        fun bindView(card: FeedEventCard, iCardItemClickListener: ICardItemClickListener?) {
            itemView.tv_title?.setTextBold()
            itemView.tv_title?.text = card.eventInfo?.eventTitle
            val mainContent = card.eventInfo?.mainContent
            val videoCoverImage = getImageThumbUrl(mainContent?.getVideoCoverUrl())
            // The video cover is used only when the content is a video and its thumbnail URL is
            // not blank. A video with a blank cover falls to the else branch: the play icon is
            // hidden and the single image is shown only if one exists.
            if (mainContent?.isContainerVideo() == true && !videoCoverImage.isNullOrBlank()) {
                itemView.iv_single_image?.setVisible()
                loadImage(itemView.iv_single_image, videoCoverImage)
                itemView.iv_video?.setVisible()
            } else {
                itemView.iv_video?.setGone()
                val singleImageThumbUrl = mainContent?.getSingleImageThumbUrl()
                if (!singleImageThumbUrl.isNullOrBlank()) {
                    itemView.iv_single_image?.setVisible()
                    loadImage(
                        itemView.iv_single_image, singleImageThumbUrl
                    )
                } else {
                    itemView.iv_single_image?.setGone()
                }
            }
            // Share posters show the content's own description; the feed shows the event
            // description.
            if (card.isSharePoster) {
                itemView.tv_desc?.text = card.eventInfo?.mainContent?.contentDesc
            } else {
                itemView.tv_desc?.text = card.eventInfo?.eventDesc
            }
            // Only the first market entry is shown; a null or empty list hides both the product
            // name and its logo.
            card.eventInfo?.mainContent?.getMarketInfoList()?.firstOrNull()?.let { marketInfo ->
                itemView.tv_tag?.setVisible()
                itemView.iv_product_logo?.setVisible()
                itemView.tv_tag?.text = marketInfo.productName
                // The logo uses the same drawable as placeholder and error image, so a failed load
                // keeps the neutral block instead of an empty slot.
                Glide.with(itemView)
                    .asBitmap()
                    .load(getImageThumbUrl(marketInfo.productLogoUrl))
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(
                        DiskCacheStrategy.RESOURCE
                    )
                    .placeholder(R.drawable.bg_rect_color_g7)
                    .error(R.drawable.bg_rect_color_g7)
                    .into(itemView.iv_product_logo!!)
            } ?: kotlin.run {
                itemView.tv_tag?.setGone()
                itemView.iv_product_logo?.setGone()
            }
            // The bottom text depends on the nickname: without a nickname both the name and the
            // bottom text are hidden, whatever the content count is.
            if (!card.eventInfo?.mainContent?.userNickName.isNullOrBlank()) {
                itemView.tv_name?.text = card.eventInfo?.mainContent?.userNickName
                itemView.tv_name?.setVisible()
                // A missing count counts as 0. With a count of 3 the formatted string gets 3; a
                // count of 0 or 1 uses the plain view-detail string.
                val contentCount = card.eventInfo?.contentCount ?: 0
                // 底部描述文案
                val bottomDesc = if (contentCount > 1) {
                    StringUtils.getString(R.string.establish_view_detail_with_some_content, contentCount)
                } else {
                    StringUtils.getString(R.string.home_new_txt_view_detail)
                }
                // 分享海报时不显示底部描述文案
                itemView.tv_bottom_desc?.setVisible(!card.isSharePoster && !bottomDesc.isNullOrBlank())
                itemView.tv_bottom_desc?.text = bottomDesc
            } else {
                itemView.tv_bottom_desc?.setGone()
                itemView.tv_name?.setGone()
            }
            // 分享海报时显示完整的日期时间
            if (card.isSharePoster) {
                itemView.tv_time?.setVisible()
                // A missing event time is formatted as 0L rather than hidden.
                itemView.tv_time?.text =
                    XbFormatUtil.formatDateTime(
                        card.eventInfo?.eventTime ?: 0L, "yyyy年M月d日 H:mm"
                    )
            } else {
                if (!card.eventInfo?.eventTimeText.isNullOrBlank()) {
                    itemView.tv_time?.setVisible()
                    itemView.tv_time?.text = card.eventInfo?.eventTimeText
                } else {
                    itemView.tv_time?.setGone()
                }
            }

            // Plain let rather than ?.let, so a null tag list also reaches isNullOrEmpty and hides
            // the tag row. The row has six fixed slots; with two tags, slots 3 to 6 get a null
            // model from getOrNull, and tags past the sixth are not shown.
            card.eventInfo?.eventTags.let {
                if (it.isNullOrEmpty()) {
                    itemView.layout_tags?.setGone()
                } else {
                    itemView.layout_tags?.setVisible()
                    bindTag(itemView.iv_tag_01, it.getOrNull(0))
                    bindTag(itemView.iv_tag_02, it.getOrNull(1))
                    bindTag(itemView.iv_tag_03, it.getOrNull(2))
                    bindTag(itemView.iv_tag_04, it.getOrNull(3))
                    bindTag(itemView.iv_tag_05, it.getOrNull(4))
                    bindTag(itemView.iv_tag_06, it.getOrNull(5))
                }
            }

            // Listeners are set again on every bind so they capture the current card.
            // bindingAdapterPosition is read when the click happens, so it is the holder's
            // position at that moment and can be RecyclerView.NO_POSITION if the item is no longer
            // bound.
            itemView.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, card.eventInfo
                )
            }
            itemView.tv_tag?.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK, card.eventInfo
                )
            }
            itemView.iv_share?.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_SHARE_CLICK, card.eventInfo
                )
            }
        }

        /**
         * Loads the image into the view through the loadByGlide extension; a null view skips the
         * load.
         */
        fun loadImage(targetView: ImageView?, imageUrl: String) {
            targetView?.loadByGlide(imageUrl)
        }

        fun bindTag(targetView: TextView?, model: EventDisplayTagModel?) {
            // Color.parseColor throws IllegalArgumentException for a non-blank string it cannot
            // parse; that gives 0, as blank does.
            val textColor =
                if (model?.color.isNullOrBlank()) 0 else try { Color.parseColor(model?.color) } catch (e: IllegalArgumentException) { 0 }
            val bgColor =
                if (model?.bgColor.isNullOrBlank()) 0 else try { Color.parseColor(model?.bgColor) } catch (e: IllegalArgumentException) { 0 }
            // Clearing the old target through Glide cancels its request and calls onLoadCleared,
            // which removes the previous icon before the new state is applied.
            targetView?.let { view ->
                tagIconTargets.remove(view)?.let { Glide.with(itemView.context).clear(it) }
            }
            // A blank or missing icon leaves the tag with no compound drawables at all.
            if (model?.icon.isNullOrBlank()) {
                targetView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                // The new target is stored before the load can finish, so the next bind of this
                // view can find and clear it.
                Glide.with(itemView.context).asDrawable().load(model?.icon).dontAnimate()
                    .dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(
                        TagIconTarget(targetView).also { target ->
                            targetView?.let { tagIconTargets[it] = target }
                        }
                    )
            }
            // Text and both parsed colors, where 0 means none was given or it could not be parsed,
            // go to setTextAndCheckVisible together.
            targetView?.setTextAndCheckVisible(model?.name, textColor, bgColor)
        }

        /**
         * Puts a loaded icon at the start (left) of the tag text. On clear or failure it removes
         * every compound drawable, so no stale icon stays.
         */
        private class TagIconTarget(private val targetView: TextView?) :
            CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                targetView?.setCompoundDrawablesWithIntrinsicBounds(
                    resource,
                    null,
                    null,
                    null
                )
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                targetView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // The super call keeps CustomTarget's default failure handling before the
                // drawables are reset.
                super.onLoadFailed(errorDrawable)
                targetView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
}
