/*
 * Shows a live-broadcast recommendation card in a multitype RecyclerView list. onCreateViewHolder
 * inflates the card layout, and onBindViewHolder hands each LiveGoodsState and the binder's
 * clickListener to ViewHolder.bindView. bindView reads its data from goodsInfo.goodsInfoExt and
 * fills in the cover, title, anchor name, start time and button label. It then uses
 * isLiveHostPusher to choose between the preview button and the push button. Clicks go to the
 * listener with a CardItemClickWhich action, the adapter position and goodsInfo.
 */
package com.valvolin.fq.pageui.livedetail.card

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
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R.id
import com.drakeet.multitype.ItemViewBinder
import live.detail.card.LiveGoodsState

/**
 *
 *  描述 : 直播详情页---  直播推荐商品ItemViewBinder
 *
 */

class LiveGoodsLiveViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveGoodsState, LiveGoodsLiveViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: LiveGoodsState) {
        // bindView captures the listener set at bind time, so replacing clickListener only affects
        // cards bound after the change.
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false so RecyclerView attaches the view itself. The layout and strings
        // come from cn.udesk.R, while the view ids come from the app's R.id.
        val mRoot: View = inflater.inflate(R.layout.item_live_detail_viewbinder, parent, false)
        return ViewHolder(mRoot)
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: LiveGoodsState, listener: ICardItemClickListener?) {
            val extData = card.goodsInfo?.goodsInfoExt
            // If goodsInfo or goodsInfoExt is null, every step below is skipped and the views keep
            // what they last showed.
            if (extData != null) {

                itemView.findViewById<SimpleDraweeView?>(id.iv_cover)?.setImageURI(getImageThumbUrl(extData.backgroundUrl))
                itemView.findViewById<AppCompatTextView?>(id.tv_live_title)?.setTextBold()
                itemView.findViewById<AppCompatTextView?>(id.tv_live_title)?.text = extData.liveTitle ?: ""
                itemView.findViewById<AppCompatTextView?>(id.tv_user_name)?.text = extData.anchorName

                // A start text sent with the data is used first. Only a null, empty or
                // whitespace-only value falls back to formatting planStartTime with
                // XbFormatUtil.getForeshadowDate.
                var timeText = extData.planStartTimeText
                if (timeText.isNullOrBlank()) {
                    timeText = XbFormatUtil.getForeshadowDate(extData.planStartTime)
                }
                itemView.findViewById<AppCompatTextView?>(id.tv_time)?.text = timeText

                itemView.findViewById<AppCompatTextView?>(id.btn_live_preview)?.setTextBold()
                // If buttonText is null or blank, including when goodsInfo itself is null, the
                // default string resource is shown instead.
                if (card.goodsInfo?.buttonText.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView?>(id.btn_live_preview)?.setText(R.string.live_detail_button_default_text)
                } else {
                    itemView.findViewById<AppCompatTextView?>(id.btn_live_preview)?.text = card.goodsInfo?.buttonText
                }

                // 按钮显示逻辑，主播显示推流按钮，否则显示预约按钮
                itemView.findViewById<AppCompatTextView?>(id.btn_live_preview)
                    ?.setVisible(!card.isLiveHostPusher)
                itemView.findViewById<AppCompatTextView?>(id.btn_push)
                    ?.setVisible(card.isLiveHostPusher)
                itemView.findViewById<AppCompatTextView?>(id.btn_push)?.click {
                    // bindingAdapterPosition is read when the click happens, not when the card is
                    // bound, so the reported position follows any later inserts or removals.
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_PUSHER_PRODUCT_PUSH, card.goodsInfo)
                }

                itemView.click {
                    // The item click reports the label the preview button shows at that moment,
                    // either the default string or the server text, so the listener knows which
                    // state the user saw.
                    val previewStateText = itemView.findViewById<AppCompatTextView?>(id.btn_live_preview)?.text.toString()
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_CLICK, card.goodsInfo, previewStateText)
                }

            }

        }

    }

}
