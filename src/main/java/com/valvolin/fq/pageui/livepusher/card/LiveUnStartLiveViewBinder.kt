/*
 * Binds a "not started yet" live item in a multitype list. The binder inflates the item layout.
 * Each bind takes the live info from the wrapper and fills the cover thumbnail, the bold title,
 * the summary and the formatted planned start time. Clicks on the edit icon and on the whole item
 * both go to the one listener, with the position, an action constant and the info object, so the
 * caller tells them apart by the action.
 */
package com.valvolin.fq.pageui.livepusher.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import live.pusher.LivePusherItemWrapper

/**
 * `listener` is mutable and nullable; while it is null, clicks are dropped by the `?.` calls.
 */
class LiveUnStartLiveViewBinder(var listener: ICardItemClickListener?) : ItemViewBinder<LivePusherItemWrapper, LiveUnStartLiveViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        card: LivePusherItemWrapper
    ) {
        holder.bindView(card, listener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(com.valvolin.common.R.layout.live_unstart_item_layout, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: LivePusherItemWrapper, listener: ICardItemClickListener?) {
            // When the wrapper yields no live item, no view in the holder is touched.
            card.getLiveItem()?.let { info ->
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.run {
                    // The shown image is the thumbnail URL derived from the default cover, not the
                    // cover URL itself.
                    this.setImageURI(getImageThumbUrl(info.defaultCoverUrl))
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_live_title)?.run {
                    this.setTextBold()
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_live_title)?.run {
                    this.text = info.liveTitle
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_live_permission_desc)?.run {
                    this.text = info.liveSummary
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.run {
                    // The planned start time is formatted by the shared utility, not shown raw.
                    this.text = XbFormatUtil.getLivePusherUnStartListStartTime(info.planStartTime)
                }
                itemView.findViewById<AppCompatImageView>(R.id.iv_edit)?.run {
                    this.click {
                        // `bindingAdapterPosition` is read when the click happens, not at bind
                        // time. It gives the holder's current position, or
                        // RecyclerView.NO_POSITION (-1) once the holder is no longer bound to an
                        // adapter.
                        listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_EDIT_CLICK, info)
                    }
                }
                itemView.click {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, info)
                }
            }
        }
    }
}
