/*
 * Shows one playback history entry as a card with a cover thumbnail, a bold progress label, a
 * title and a close icon. The binder passes its listener to each bind. Both the close icon and the
 * whole row report the holder's position together with the history record, and each uses its own
 * action constant so the listener can tell a close tap from a row tap.
 */
package com.valvolin.fq.pageui.main.subtab.live.card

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
import app.live.card.VideoHistoryCard

/**
 * - 用于播放历史的展示
 */
class LiveRecordCardViewBinder constructor(itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<VideoHistoryCard, LiveRecordCardViewBinder.ViewHolder>() {

    private var itemClickListener: ICardItemClickListener? = null

    init {
        this.itemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VideoHistoryCard) {
        holder.bindView(item, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.xb_fq_card_live_record_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(card: VideoHistoryCard, itemClickListener: ICardItemClickListener?) {
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)
                ?.setImageURI(getImageThumbUrl(card.videoHistory.c))
            // The label starts as the watched time h formatted by generateAudioTime. It becomes a
            // percentage only when the total t is positive and the truncated ratio is 1 to 99. For
            // example, h=30 and t=120 give 25%, while h=0, or h equal to t (100), keeps the time
            // text.
            var progressStr: String? =
                XbFormatUtil.generateAudioTime(card.videoHistory.h)
            if (card.videoHistory.t > 0L) {
                val progressF: Int =
                    (card.videoHistory.h * 1.0f / card.videoHistory.t * 100).toInt()
                if (progressF in 1..99) {
                    progressStr = "$progressF%"
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.text = progressStr
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                card.videoHistory.lt

            itemView.findViewById<AppCompatImageView>(R.id.iv_close)?.click{
                itemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_CLOSE_CLICK,
                    card.videoHistory
                )
            }

            // Both click handlers read bindingAdapterPosition at tap time, so a row that is being
            // removed can report RecyclerView.NO_POSITION.
            itemView.click{
                itemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_LIVE_RECORD_CLICK,
                    card.videoHistory
                )
            }


        }
    }
}
