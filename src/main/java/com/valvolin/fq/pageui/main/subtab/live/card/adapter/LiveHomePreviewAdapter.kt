/*
 * Binds upcoming live previews into cards that show the title, host name and certification,
 * planned start time, cover, and the VIP or free corner badges. setItems replaces the whole list
 * and redraws it. markSubscribed changes one model in place without notifying, so the caller
 * decides when rows rebind. Tapping a card logs a statistic and opens the item's jump link. The
 * preview button either reports a subscribe request to the click listener or falls through to the
 * card's own click.
 */
package com.valvolin.fq.pageui.main.subtab.live.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R.id
import com.valvolin.fq.action.ActionManager
import com.blankj.utilcode.util.StringUtils

internal class LiveHomePreviewAdapter(private val clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the adapter's own list and is filled only by setItems, so later changes to a list
     * passed in do not reach the adapter.
     */
    private var items = mutableListOf<LiveListItemDataModel>()

    /**
     * Returns null for out-of-range positions, which lets onBindViewHolder skip the row instead of
     * throwing.
     */
    fun getItem(position: Int) = items.getOrNull(position)

    /**
     * A null list leaves the adapter empty, and every row is redrawn because notifyDataSetChanged
     * gives no per-item diff.
     */
    fun setItems(list: List<LiveListItemDataModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Only the model changes here, and the button shows it after the caller notifies the row so
     * that bindSubscribeState runs again. Negative positions such as RecyclerView.NO_POSITION, and
     * positions past the end, are ignored.
     */
    fun markSubscribed(position: Int) {
        if (position < 0) return
        items.getOrNull(position)?.subscribeStatus = 1
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(2131559002, parent, false)
        return PreviewViewHolder(itemView)
    }

    /**
     * Each bind reassigns every view and both click handlers, so a recycled holder never keeps the
     * text or listeners of the item it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PreviewViewHolder) {
            val itemData = this.getItem(position) ?: return
            holder.itemView.findViewById<AppCompatTextView>(id.tv_title)?.setTextBold()
            holder.itemView.findViewById<AppCompatTextView>(id.btn_preview)?.setTextBold()
            holder.itemView.findViewById<AppCompatTextView>(id.tv_title)?.text =
                itemData.liveTitle ?: ""
            holder.itemView.findViewById<AppCompatTextView>(id.tv_user_name)?.text =
                itemData.userInfo?.userNameFormat ?: ""
            holder.itemView.findViewById<AppCompatTextView>(id.tv_user_title)?.text =
                itemData.userInfo?.certificationName ?: ""
            // A missing start time is formatted as 0L rather than leaving the field untouched.
            holder.itemView.findViewById<AppCompatTextView>(id.tv_time)?.text =
                XbFormatUtil.getForeshadowDate(itemData.planStartTime ?: 0L)
                holder.itemView.findViewById<SimpleDraweeView>(id.iv_cover)?.setImageURI(
                    getImageThumbUrl(itemData.defaultCoverUrl)
                )
                // The VIP badge needs the VIP logo type and no free flag, so an item that is both
                // VIP and free shows only the free badge.
                holder.itemView.findViewById<SimpleDraweeView>(id.iv_vip_corner)?.setVisible(
                    itemData.isLogoTypeVip && !itemData.isFreeFlag
                )
                holder.itemView.findViewById<SimpleDraweeView>(id.iv_vip_free_corner)?.setVisible(
                    itemData.isFreeFlag
                )
                holder.bindSubscribeState(itemData)
                holder.itemView.click {
                    StatisticManager.fqLiveCardClick(
                        itemData.liveSn,
                        itemData.liveTitle,
                        2
                    )
                    ActionManager(it.context).processActionLinkOrSchemeUrl(itemData.jumpRedirectUrl)
                }
                holder.itemView.findViewById<AppCompatTextView>(id.btn_preview)
                    ?.click {
                        // Only items that can be subscribed and are not yet subscribed raise the
                        // subscribe event. bindingAdapterPosition is read at tap time, so the
                        // listener gets the current position even after the list shifts.
                        if (itemData.isCanSubscribeStatus && !itemData.isSubscribeStatus) {
                            // 246: card type reported to the listener for a subscribe request
                            clickListener?.onCardItemClick(
                                holder.bindingAdapterPosition,
                                CardItemClickWhich.ACTION_LIVE_SUBSCRIBE_CLICK,
                                itemData
                            )
                        } else {
                            // Otherwise the button acts like a tap on the card and runs the
                            // statistic and navigation handler set above.
                            holder.itemView.performClick()
                        }
                    }
        }
    }

    class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null or unsubscribed data shows the "no" text and clears the selected state, so a
         * recycled button never keeps the previous item's subscribed look.
         */
        fun bindSubscribeState(itemData: LiveListItemDataModel?) {
            if (itemData?.isSubscribeStatus == true) {
                itemView.findViewById<AppCompatTextView>(id.btn_preview)?.isSelected = true
                itemView.findViewById<AppCompatTextView>(id.btn_preview)?.text =
                    StringUtils.getString(R.string.live_preview_foreshadow)
            } else {
                itemView.findViewById<AppCompatTextView>(id.btn_preview)?.isSelected = false
                itemView.findViewById<AppCompatTextView>(id.btn_preview)?.text =
                    StringUtils.getString(R.string.live_preview_foreshadow_no)
            }
        }
    }
}
