/*
 * Binds a stock-product card summarizing hot interpretation clips in a multitype RecyclerView
 * list. onCreateViewHolder inflates the card, and onBindViewHolder hands each
 * ProductLiveClipHolder to ViewHolder.bindView. bindView fills the product header, then shows up
 * to two clips in left and right slots through bindFunctionItem. Every tap goes to the optional
 * ICardItemClickListener with the current adapter position, an action code and either the product
 * model or a single clip.
 */
package com.valvolin.fq.pageui.interpret.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import i.v.c.d.clip.model.ProductLiveClipHolder

class HotClipCollectionCardViewBinder(val clickListener: ICardItemClickListener?)
    : ItemViewBinder<ProductLiveClipHolder, HotClipCollectionCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: ProductLiveClipHolder) {
        holder.bindView(card,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // collection card layout resource id
        val view = inflater.inflate(2131558927, parent, false)
        return ViewHolder(view)
    }

    /**
     * Keeps no state of its own, so every bind must set or hide each view; otherwise a recycled
     * holder would show stale content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A null clip hides the slot, and a non-null one makes it visible again, since a recycled
         * holder may still have that slot gone.
         */
        fun bindFunctionItem(itemView: View?, dataItem: StockDetailLiveClipModel?, clickListener: ICardItemClickListener?) {
            if (dataItem != null) {
                itemView?.apply {
                    setVisible()
                    findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(dataItem.clipInfoDetail?.backgroundUrl)
                    findViewById<AppCompatTextView>(R.id.tv_clip_title)?.setTextBold()
                    findViewById<TextView>(R.id.tv_clip_title)?.text = dataItem.clipInfoDetail?.videoClipTitle ?: ""
                    findViewById<TextView>(R.id.tv_clip_time)?.text = dataItem.liveStreamStarInfo?.planStartTimeText ?: ""
                    findViewById<AvatarView>(R.id.avatar)?.loadAvatar(dataItem.liveStreamStarInfo?.userInfo?.headImgUrl)
                    findViewById<TextView>(R.id.tv_user_name)?.text =  dataItem.liveStreamStarInfo?.userInfo?.userNameFormat ?: ""

                    // Slot taps report ACTION_ITEM_CLICK with the clip itself rather than the
                    // product model.
                    click {
                        clickListener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_ITEM_CLICK,
                            dataItem
                        )
                    }
                }
            } else {
                itemView?.setGone()
            }
        }

        fun bindView(card: ProductLiveClipHolder, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_product_name)?.setTextBold()
            itemView.findViewById<TextView>(R.id.tv_product_name)?.text = card.model?.miniProduct?.productName
            itemView.findViewById<AppCompatTextView>(R.id.tv_value)?.setDinTTF()
            itemView.findViewById<TextView>(R.id.tv_value)?.text =
                card.model?.miniProduct?.valueDisplayStr?:"--"

            // Passes the numeric value, possibly null, with the value view to WatchModel, so
            // styling follows the number rather than the display string.
            WatchModel.calcNumberStyle(card.model?.miniProduct?.valueDouble, itemView.findViewById(R.id.tv_value))

            itemView.findViewById<TextView>(R.id.tv_interpret_num)?.text = StringUtils.getString(R.string.index_page_live_clip_num_text, card.model?.hotListSize?:0)


            // Only the first two clips are shown. With one clip, getOrNull(1) yields null and the
            // right slot is hidden; an empty or null list hides both.
            bindFunctionItem(itemView.findViewById(R.id.layout_left), card.model?.clipList?.firstOrNull(), clickListener)
            bindFunctionItem(itemView.findViewById(R.id.layout_right), card.model?.clipList?.getOrNull(1), clickListener)


            // Whole-card taps report ACTION_DEAL_STOCK_CLICK. bindingAdapterPosition is read at
            // tap time, so it follows moves made after binding.
            itemView.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_DEAL_STOCK_CLICK,
                    card.model)
            }

            // The count label reports action code 364 with the product model.
            itemView.findViewById<AppCompatTextView>(R.id.tv_interpret_num)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    364,
                    card.model)
            }

            // The arrow reuses the count label's click path, so both taps send the same event.
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)?.click {
                itemView.findViewById<AppCompatTextView>(R.id.tv_interpret_num)?.performClick()
            }
        }
    }

}
