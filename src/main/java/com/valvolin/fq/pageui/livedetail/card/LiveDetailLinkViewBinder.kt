/*
 * Shows a LiveGoodsCard as a list row with a product thumbnail, the product name and an action
 * button, and sends taps to an ICardItemClickListener. onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the card and the listener to bindCard. bindCard does nothing when
 * card.linkInfo is null. card.isLiveHostPusher chooses which button appears: the push button for
 * the host, the link button otherwise.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import live.detail.card.LiveGoodsCard

import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener is read on each bind and captured by that row's click lambdas, so a new listener
 * only reaches rows bound afterwards.
 */
class LiveDetailLinkViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<LiveGoodsCard, LiveDetailLinkViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: LiveGoodsCard) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131558992, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(card: LiveGoodsCard, iCardItemClickListener: ICardItemClickListener?) {
            val linkInfo = card.linkInfo
            if (linkInfo != null) {
                // The cover shows a thumbnail URL that getImageThumbUrl builds from goodsIconUrl,
                // not the raw icon URL.
                itemView.findViewById<SimpleDraweeView?>(R.id.iv_cover)?.setImageURI(getImageThumbUrl(linkInfo.goodsIconUrl))
                itemView.findViewById<AppCompatTextView>(R.id.tv_link_name)?.setTextBold()
                itemView.findViewById<TextView?>(R.id.tv_link_name)?.text = linkInfo.goodsName
                itemView.findViewById<AppCompatTextView>(R.id.btn_link)?.setTextBold()
                // A null or blank buttonText, such as "  ", falls back to the default string
                // resource. Any other text is shown as it is.
                if (linkInfo.buttonText.isNullOrBlank()) {
                    itemView.findViewById<TextView?>(R.id.btn_link)?.setText(cn.udesk.R.string.live_detail_button_default_text)
                } else {
                    itemView.findViewById<TextView?>(R.id.btn_link)?.text = linkInfo.buttonText
                }
                // btn_link and btn_push take opposite visibility from the same flag, so only one
                // of them is visible at a time.
                itemView.findViewById<AppCompatTextView>(R.id.btn_link)?.setVisible(!card.isLiveHostPusher)
                itemView.findViewById<AppCompatTextView>(R.id.btn_push)?.setVisible(card.isLiveHostPusher)
                // The push action sends linkInfo itself, not the whole card, as the payload.
                itemView.findViewById<AppCompatTextView>(R.id.btn_push)?.click {
                    iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_PUSHER_PRODUCT_PUSH, linkInfo)
                }
                // A tap on the row sends linkInfo together with the link button's text as read at
                // tap time, which is either the default or the custom label set above. This
                // listener is attached even when the link button is hidden for the host.
                itemView.click {
                    iCardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LINK_CLICK,
                        linkInfo,
                        itemView.findViewById<AppCompatTextView>(R.id.btn_link)?.text.toString()
                    )
                }
            }
        }
    }
}
