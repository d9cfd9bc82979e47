/*
 * Binds a live-detail recommendation card into a RecyclerView item through a multitype
 * ItemViewBinder. onCreateViewHolder inflates the item layout, and onBindViewHolder passes the
 * card and the binder's current listener to ViewHolder.bindView. bindView fills the views under
 * layout_container and picks a clip layout or a live layout from the card's type by toggling two
 * Groups. A click on the container sends the bound position, a fixed action constant and the
 * recommend info back to the listener.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveRecommendItemInfo
import com.drakeet.multitype.ItemViewBinder
import live.detail.card.LiveRecommendCard
import app.util.ViewLayoutUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * clickListener is a var, but each bind captures the value it has at that moment, so holders bound
 * before a reassignment keep reporting to the old listener until they are bound again.
 */
class LiveDetailRecommendSingleViewBinder(
    var clickListener: ICardItemClickListener?
) :
    ItemViewBinder<LiveRecommendCard, LiveDetailRecommendSingleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: LiveRecommendCard) {
        // All binding work is delegated to the holder, which receives the listener with the card
        // on every bind.
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself;
        // parent is passed only so the root's layout params are resolved.
        val root = inflater.inflate(R.layout.item_live_detail_recommend_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up with findViewById on every bind rather than cached, so each call
         * walks the item's view tree again.
         */
        fun bindView(card: LiveRecommendCard, clickListener: ICardItemClickListener?) {
            // A card without recommendInfo hides the container and returns here, so a recycled
            // holder shows nothing the previous card bound into its views.
            val info = card.recommendInfo ?: run {
                itemView.findViewById<View>(R.id.layout_container)?.visibility = View.GONE
                return
            }
            // This must be reset to VISIBLE because a card with no recommendInfo may have hidden
            // the container on this holder earlier.
            itemView.findViewById<View>(R.id.layout_container)?.visibility = View.VISIBLE

            try {
                val roundingParams = RoundingParams()
                val radius = DisplayUtils.dipToPx(8f)
                // Fresco's corner order is top-left, top-right, bottom-right, bottom-left, so only
                // the top two cover corners are rounded by 8dp converted to pixels.
                roundingParams.setCornersRadii(radius.toFloat(), radius.toFloat(), 0f, 0f)
                // A new hierarchy is built on every bind and replaces the one on the drawee, so
                // any other hierarchy settings fall back to the builder defaults.
                val builder = GenericDraweeHierarchyBuilder(XbBaseApplication.INSTANCE.resources)
                val hierarchy = builder.build()
                hierarchy.roundingParams = roundingParams
                itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<SimpleDraweeView>(R.id.iv_cover)?.hierarchy = hierarchy
            } catch (e: Exception) {
                // Rounded top corners are optional; keep the default hierarchy on failure
            }
            // The image URI is set after the hierarchy swap, so the load goes into the rounded
            // hierarchy.
            itemView.findViewById<View>(R.id.layout_container)?.findViewById<SimpleDraweeView>(R.id.iv_cover)
                ?.setImageURI(getImageThumbUrl(info.backgroundUrl))

            // Both name views get the anchor name here, whatever the card type; the branches below
            // decide which of them stays visible.
            itemView.findViewById<View>(R.id.layout_container)
                ?.findViewById<AppCompatTextView>(R.id.tv_user_name)
                ?.text = info.anchorName

            itemView.findViewById<View>(R.id.layout_container)
                ?.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)
                ?.text = info.anchorName

            ViewLayoutUtil.setBoldText(
                itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<AppCompatTextView>(R.id.tv_user_name)
            )

            ViewLayoutUtil.setBoldText(
                itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)
            )

            // The free flag takes priority. A VIP logo with the free flag shows only the free
            // badge, and a VIP logo without it shows only the VIP corner.
            itemView.findViewById<View>(R.id.layout_container)
                ?.findViewById<SimpleDraweeView>(R.id.iv_vip_corner)
                ?.setVisible(info.isLogoTypeVip() && !info.isFreeFlag())

            itemView.findViewById<View>(R.id.layout_container)
                ?.findViewById<SimpleDraweeView>(R.id.iv_vip_free_corner)
                ?.setVisible(info.isFreeFlag())

            // The fallback happens only when title is null. An empty but non-null title is shown
            // as empty text.
            itemView.findViewById<View>(R.id.layout_container)
                ?.findViewById<AppCompatTextView>(R.id.tv_recommend_title)
                ?.text = info.title ?: info.liveStreamTitle

            // Each branch shows its own Group and hides the other, so a holder recycled from the
            // other card type does not keep the wrong set of views.
            if (info.isClipType()) {
                itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<Group>(R.id.group_live_type)?.visibility = View.GONE

                itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<Group>(R.id.group_clip_type)?.visibility = View.VISIBLE

                // A null or blank anchor name hides the clip name view. Otherwise the view is made
                // visible again, because an earlier bind on this holder may have hidden it.
                if (info.anchorName.isNullOrBlank()) {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)
                        ?.visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)
                        ?.visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)
                        ?.text = info.anchorName
                }

                // A clip title is shown only when it is neither null nor blank. Its visibility is
                // reset on both paths for recycled holders.
                if (info.videoClipTitle.isNullOrBlank()) {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_title)
                        ?.visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_title)
                        ?.visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_title)
                        ?.text = info.videoClipTitle
                }

                val clipDuration = info.calcClipDuration()
                // Only durations above 1000 show the time label. For example, 1000 or 0 hides it,
                // while 1001 shows it formatted by generateAudioTime.
                if (clipDuration > 1000) {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_time)
                        ?.visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_time)?.text =
                        XbFormatUtil.generateAudioTime(clipDuration)
                } else {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_clip_time)
                        ?.visibility = View.GONE
                }
            } else {
                itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<Group>(R.id.group_live_type)?.visibility = View.VISIBLE

                itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<Group>(R.id.group_clip_type)?.visibility = View.GONE

                if (info.anchorName.isNullOrBlank()) {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_user_name)
                        ?.visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_user_name)
                        ?.visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_user_name)
                        ?.text = info.anchorName
                }

                // A null liveCategory and a null or blank icon both count as blank, so the logo is
                // hidden in either case. This view is looked up from itemView, not from the
                // container.
                if (info.liveCategory?.icon.isNullOrBlank()) {
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)?.visibility =
                        View.GONE
                } else {
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)?.visibility =
                        View.VISIBLE
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)
                        ?.setImageURI(getImageThumbUrl(info.liveCategory?.icon))
                }

                // Zero or negative start times hide the date. Date takes epoch milliseconds, and
                // the label shows only month/day in the default locale and time zone, with a new
                // formatter made on each bind.
                if (info.liveStartTime > 0) {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_live_time)?.visibility =
                        View.VISIBLE
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_live_time)?.text =
                        SimpleDateFormat("MM/dd").format(Date(info.liveStartTime))
                } else {
                    itemView.findViewById<View>(R.id.layout_container)
                        ?.findViewById<AppCompatTextView>(R.id.tv_live_time)?.visibility =
                        View.GONE
                }
            }

            // bindingAdapterPosition is read when the click happens, not at bind time. It can be
            // RecyclerView.NO_POSITION if the item was removed. The info passed is the
            // recommendInfo captured from this bind.
            itemView.findViewById<View>(R.id.layout_container)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_LIVE_DETAIL_RECOMMEND_CLICK,
                    info
                )
            }
        }
    }

}
