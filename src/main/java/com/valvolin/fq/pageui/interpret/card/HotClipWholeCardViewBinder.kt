/*
 * Renders one list item that holds two hot video clips side by side, a left slot and a right slot.
 * The binder keeps the click listener and hands it to the holder on every bind, so holders store
 * no listener of their own. For each slot the holder either fills the cover, title, time, avatar
 * and user name and wires a click, or hides the slot when its clip is null. A click reports the
 * holder's adapter position, the hot-live click constant and that slot's clip model to the
 * listener.
 */
package com.valvolin.fq.pageui.interpret.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView

import com.drakeet.multitype.ItemViewBinder

import i.v.c.d.clip.model.StockDetailClipPair

/**
 * 热门视频片段
 **/
class HotClipWholeCardViewBinder(
    val clickListener: ICardItemClickListener?,
) : ItemViewBinder<StockDetailClipPair, HotClipWholeCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: StockDetailClipPair) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The view is inflated without attaching it to the parent, because RecyclerView adds item
        // views itself.
        return ViewHolder(inflater.inflate(2131558928, parent, false))
    }

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both slots are handled the same way, and a null slot container makes the whole call do
         * nothing.
         */
        fun bindFunctionItem(
            itemView: View?,
            hotLiveInfo: StockDetailLiveClipModel?,
            iCardItemClickListener: ICardItemClickListener?
        ) {
            if (hotLiveInfo != null) {
                itemView?.apply {
                    // Holders are recycled, so a slot hidden for an earlier pair with a missing
                    // clip has to be shown again here.
                    setVisible()
                    findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(hotLiveInfo.clipInfoDetail?.backgroundUrl)
                    findViewById<AppCompatTextView>(R.id.tv_clip_title)?.setTextBold()
                    // The empty-string fallbacks overwrite any text left over from a recycled
                    // holder.
                    findViewById<AppCompatTextView>(R.id.tv_clip_title)?.text = hotLiveInfo.clipInfoDetail?.videoClipTitle ?: ""
                    findViewById<AppCompatTextView>(R.id.tv_clip_time)?.text = hotLiveInfo.liveStreamStarInfo?.planStartTimeText ?: ""
                    findViewById<AvatarView>(R.id.avatar)?.loadAvatar(hotLiveInfo.liveStreamStarInfo?.userInfo?.headImgUrl)
                    findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = hotLiveInfo.liveStreamStarInfo?.userInfo?.userNameFormat ?: ""
                    click {
                        // The position is read when the click happens, not when the item is bound,
                        // so it follows later moves of the item.
                        iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_OPPORTUNITY_HOT_LIVE_CLICK, hotLiveInfo)
                    }
                }
            } else {
                // A null clip removes the slot from layout (gone), rather than leaving a blank
                // space behind.
                itemView?.setGone()
            }
        }

        fun bindCard(card: StockDetailClipPair, clickListener: ICardItemClickListener?) {
            // The pair's leftClip goes to layout_left and its rightClip to layout_right, so a pair
            // whose rightClip is null shows only the left clip.
            bindFunctionItem(itemView.findViewById(R.id.layout_left), card.leftClip, clickListener)
            bindFunctionItem(itemView.findViewById(R.id.layout_right), card.rightClip, clickListener)
        }
    }
}
