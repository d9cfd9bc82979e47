/*
 * Binds a card that holds two recommendations into one RecyclerView row. onCreateViewHolder
 * inflates the row, and onBindViewHolder passes the card and the binder's current clickListener to
 * ViewHolder.bind. bind fills the left and right halves through bindItemView. Each half either
 * hides when its item is null or shows a clip layout or a live layout, chosen by isClipType. A
 * click on a half reports the item and its absolute index. Because clickListener is a var read at
 * bind time, a new listener reaches only rows bound after the change.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveRecommendItemInfo
import com.drakeet.multitype.ItemViewBinder
import com.facebook.drawee.generic.GenericDraweeHierarchy
import live.detail.card.LiveRecommendPairCard
import app.util.ViewLayoutUtil
import java.text.SimpleDateFormat
import java.util.Date
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder

class LiveDetailRecommendViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveRecommendPairCard, LiveDetailRecommendViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The layout is inflated against the parent so it gets the parent's layout params, but it
        // is not attached, because RecyclerView attaches item views itself.
        val itemView = inflater.inflate(2131558994, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: LiveRecommendPairCard) {
        holder.bind(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: LiveRecommendPairCard, clickListener: ICardItemClickListener?) {
            // The left half gets card.index as its absolute index and the right half gets the next
            // number, so card.index 4 gives 4 and 5.
            bindItemView(card.leftRecommendInfo, itemView.findViewById(R.id.layout_left), card.index, clickListener)
            bindItemView(card.rightRecommendInfo, itemView.findViewById(R.id.layout_right), card.index + 1, clickListener)
        }

        fun bindItemView(
            recommendItemInfo: LiveRecommendItemInfo?,
            layoutView: View?,
            absoluteIndex: Int,
            clickListener: ICardItemClickListener?
        ) {
            // If the row has no such half view, nothing is bound and no click handler is set.
            if(layoutView == null)
                return
            if (recommendItemInfo == null) {
                // GONE rather than INVISIBLE, so the empty half takes no space in the row.
                layoutView.visibility = View.GONE
            } else {
                // Holders are reused, so a half hidden for an earlier card must be made visible
                // again here.
                layoutView.visibility = View.VISIBLE
                try {
                    // Only the top-left and top-right corners are rounded, by 8dp, and the bottom
                    // corners stay square. A new hierarchy is built on every bind. If building it
                    // throws, the cover keeps the hierarchy it already had.
                    val roundingParams = RoundingParams()
                    val radius = DisplayUtils.dipToPx(8f)
                    roundingParams.setCornersRadii(radius.toFloat(), radius.toFloat(), 0f, 0f)
                    val gcHierarchy: GenericDraweeHierarchy = GenericDraweeHierarchyBuilder(XbBaseApplication.INSTANCE.resources).build()
                    gcHierarchy.setRoundingParams(roundingParams)
                    layoutView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setHierarchy(gcHierarchy)
                } catch (e: Exception) {

                }
                layoutView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(
                    getImageThumbUrl(
                        recommendItemInfo.backgroundUrl
                    )
                )
                // Both name views get the name here, and the type branch below decides which of
                // them is shown.
                layoutView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text =
                    recommendItemInfo.anchorName
                layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)?.text =
                    recommendItemInfo.anchorName
                ViewLayoutUtil.setBoldText(layoutView.findViewById<AppCompatTextView>(R.id.tv_user_name))
                ViewLayoutUtil.setBoldText(layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_user_name))

                // The two corner badges never show together, and the free flag wins. When an item
                // is both VIP and free, only the free corner is visible.
                layoutView.findViewById<SimpleDraweeView>(R.id.iv_vip_corner)?.setVisible(recommendItemInfo.isLogoTypeVip() && !recommendItemInfo.isFreeFlag())
                layoutView.findViewById<SimpleDraweeView>(R.id.iv_vip_free_corner)?.setVisible(recommendItemInfo.isFreeFlag())
                // The title falls back to liveStreamTitle only when title is null. An empty title
                // is still shown as empty.
                layoutView.findViewById<AppCompatTextView>(R.id.tv_recommend_title)
                    ?.let { it.text = recommendItemInfo.title?:recommendItemInfo.liveStreamTitle }
                // Each branch sets both groups, so a recycled holder never keeps the other type's
                // views visible.
                if (recommendItemInfo.isClipType()) {
                    //精彩回放类型
                    layoutView.findViewById<Group>(R.id.group_live_type)?.visibility = View.GONE
                    layoutView.findViewById<Group>(R.id.group_clip_type)?.visibility = View.VISIBLE
                    // isNullOrBlank treats null, empty and whitespace-only names alike and hides
                    // the view.
                    if (recommendItemInfo.anchorName.isNullOrBlank()) {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)?.visibility =
                            View.GONE
                    } else {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)?.visibility =
                            View.VISIBLE
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_user_name)?.text =
                            recommendItemInfo.anchorName
                    }
                    if (recommendItemInfo.videoClipTitle.isNullOrBlank()) {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_title)?.visibility =
                            View.GONE
                    } else {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_title)?.visibility =
                            View.VISIBLE
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_title)?.text =
                            recommendItemInfo.videoClipTitle
                    }
                    val clipDuration = recommendItemInfo.calcClipDuration()
                    // The limit is strict. A duration of 1000 hides the time, and 1001 shows it,
                    // formatted by generateAudioTime.
                    if (clipDuration > 1000) {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_time)?.visibility =
                            View.VISIBLE
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_time)?.text =
                            XbFormatUtil.generateAudioTime(clipDuration)
                    } else {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_clip_time)?.visibility =
                            View.GONE
                    }
                } else {
                    //直播类型
                    layoutView.findViewById<Group>(R.id.group_live_type)?.visibility = View.VISIBLE
                    layoutView.findViewById<Group>(R.id.group_clip_type)?.visibility = View.GONE

                    if (recommendItemInfo.anchorName.isNullOrBlank()) {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.visibility =
                            View.GONE
                    } else {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.visibility =
                            View.VISIBLE
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text =
                            recommendItemInfo.anchorName
                    }
                    // The safe call makes a null liveCategory count as blank, so the icon is
                    // hidden.
                    if (recommendItemInfo.liveCategory?.icon.isNullOrBlank()) {
                        layoutView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)?.visibility =
                            View.GONE
                    } else {
                        layoutView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)?.visibility =
                            View.VISIBLE
                        layoutView.findViewById<SimpleDraweeView>(R.id.iv_icon_logo)
                            ?.setImageURI(getImageThumbUrl(recommendItemInfo.liveCategory?.icon))
                    }
                    // liveStartTime goes to Date(long), so it is read as epoch milliseconds. It is
                    // shown as month/day in the default locale and time zone. Zero or negative
                    // values hide the view.
                    if (recommendItemInfo.liveStartTime > 0) {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.visibility =
                            View.VISIBLE
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.text =
                            SimpleDateFormat("MM/dd").format(Date(recommendItemInfo.liveStartTime))
                    } else {
                        layoutView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.visibility =
                            View.GONE
                    }
                }
                // Setting the handler on every bind replaces the one from the previous item.
                // bindingAdapterPosition is read when the click happens, so it reflects the
                // current position and may be NO_POSITION after removal. absoluteIndex is fixed at
                // bind time.
                layoutView.click {
                    clickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_LIVE_DETAIL_RECOMMEND_CLICK,
                        recommendItemInfo,
                        absoluteIndex
                    )
                }
            }
        }
    }
}
