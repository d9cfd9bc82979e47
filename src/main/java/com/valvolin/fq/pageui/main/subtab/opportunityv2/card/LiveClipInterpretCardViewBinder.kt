/*
 * Renders one list row showing two live-clip entries side by side, taken from the left and right
 * halves of a LiveClipPair. The multitype binder inflates item_live_clip_interpret_card once per
 * holder and, on each bind, hands the pair and the click listener to the ViewHolder. bindView sets
 * the bottom background from isShowGradient, then runs bindFunctionItem on the left and right
 * layouts. Each of those calls either fills its slot and wires its click, or hides the slot when
 * that half's model is null.
 */
package com.valvolin.fq.pageui.main.subtab.opportunityv2.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.ProductLiveClipModel
import com.valvolin.fq.R
import opportunity.model.LiveClipPair
import com.valvolin.fq.view.AvatarView

//直播切片解读卡片
class LiveClipInterpretCardViewBinder(private val cardItemClickListener: ICardItemClickListener?) : CardViewBinder<LiveClipPair, LiveClipInterpretCardViewBinder.ViewHolder>(){
    override fun onBindViewHolder(holder: ViewHolder, card: LiveClipPair) {
        holder.bindView(card, cardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params from the XML root are applied.
        return ViewHolder(inflater.inflate(R.layout.item_live_clip_interpret_card, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * Fills one half of the row. A null card hides the view. A non-null card with a null view
         * returns without doing anything. Holders are recycled, so both branches set visibility: a
         * slot hidden for a pair with no right entry must be shown again when the holder is reused
         * for a full pair.
         */
        fun bindFunctionItem(view: View?, card: ProductLiveClipModel?, cardItemClickListener: ICardItemClickListener?) {
            if (card != null) {
                view ?: return
                view.setVisible()
                view.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(card.clipInfo?.clipInfoDetail?.backgroundUrl)
                view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_product_name)?.text = card.miniProduct?.productName
                view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_value)?.setDinTTF()
                // The DIN font is applied before the text, and "--" is shown when there is no
                // display string.
                view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_value)?.text = card.miniProduct?.valueDisplayStr ?: "--"
                //色值
                WatchModel.calcNumberStyle(card.miniProduct?.valueDouble, view.findViewById(R.id.tv_value), reverseColor = false)
                view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_clip_title)?.setTextBold()
                // The empty-string fallbacks here and below overwrite any text left from the item
                // this recycled view showed before.
                view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_clip_title)?.text = card.clipInfo?.clipInfoDetail?.videoClipTitle ?: ""
                view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_clip_time)?.text = card.clipInfo?.liveStreamStarInfo?.planStartTimeText ?: ""
                view.findViewById<AvatarView>(R.id.avatar)?.loadAvatar(card.clipInfo?.liveStreamStarInfo?.userInfo?.headImgUrl)
                view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_user_name)?.text = card.clipInfo?.liveStreamStarInfo?.userInfo?.userNameFormat ?: ""

                // The click handler is replaced on every bind and captures this slot's card.
                // bindingAdapterPosition is read when the click happens, so it reflects the
                // holder's position at that moment rather than at bind time.
                view.click {
                    // 350: 点击事件类型
                    cardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_OPPORTUNITY_HOT_LIVE_CLICK, card)
                }
                // Returning here keeps the hide step below for the null-card case only.
                return
            }
            view?.setGone()
        }

        fun bindView(card: LiveClipPair, cardItemClickListener: ICardItemClickListener?){
            //底部是否显示渐变背景
            if (card.isShowGradient) {
                // Both branches set the background, so a recycled holder does not keep the
                // gradient from a previous pair.
                itemView.findViewById<View>(R.id.view_bottom_bg)?.setBackgroundResource(com.valvolin.common.R.drawable.shape_live_page_top)
            } else {
                itemView.findViewById<View>(R.id.view_bottom_bg)?.setBackgroundResource(com.valvolin.common.R.color.xbc_white)
            }
            // The two halves are bound independently, so either one can be shown or hidden on its
            // own.
            bindFunctionItem(itemView.findViewById(R.id.layout_left), card.leftInfo, cardItemClickListener)
            bindFunctionItem(itemView.findViewById(R.id.layout_right), card.rightInfo, cardItemClickListener)
        }
    }

}
