/*
 * Shows a product-tag card on the live detail page. onBindViewHolder forwards each
 * LiveProductInfoHolder and the binder's clickListener to ViewHolder.bindView. bindView takes the
 * name, tag, product code, description and value from productTagInfo, and takes the button label
 * from liveShoppingCartInfo. It tints the tag by productType and hides optional fields that are
 * blank. isLiveHostPusher picks whether the follow or the push button is visible. The push button
 * reports liveShoppingCartInfo, while a tap on the card reports the whole holder together with the
 * follow button's label.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.fq.R.id
import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder
import live.detail.card.LiveProductInfoHolder

/**
 *
 *  描述 : 直播详情页---  直播推荐商品ItemViewBinder
 *
 */

class LiveGoodsProductTagViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveProductInfoHolder, LiveGoodsProductTagViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        card: LiveProductInfoHolder
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false so RecyclerView can attach the view. Layout, color, drawable and
        // string resources come from cn.udesk.R, while the ids come from the app's R.id.
        val mRoot: View = inflater.inflate(R.layout.item_live_detail_product_tag_viewbinder, parent, false)
        return ViewHolder(mRoot)
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: LiveProductInfoHolder, listener: ICardItemClickListener?) {
            val extData = card.productTagInfo
            // A null productTagInfo skips all binding. A null liveShoppingCartInfo only puts the
            // follow button on its default text and makes the push click pass null.
            if (extData != null) {

                itemView.findViewById<AppCompatTextView?>(id.tv_name)?.setTextBold()
                itemView.findViewById<AppCompatTextView?>(id.tv_name)?.text = extData.productName

                itemView.findViewById<AppCompatTextView?>(id.btn_follow)?.setTextBold()
                if (card.liveShoppingCartInfo?.buttonText.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView?>(id.btn_follow)?.setText(R.string.live_detail_button_default_text)
                } else {
                    itemView.findViewById<AppCompatTextView?>(id.btn_follow)?.text = card.liveShoppingCartInfo?.buttonText
                }

                // Only the first tag is shown. A null list, an empty list or a blank first text
                // hides the tag view.
                val tagText = extData.tags?.getOrNull(0)?.text
                if (tagText.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.text = tagText

                    // The default tint is orange. Only productType 2 switches it to red, so every
                    // other value, for example 1, stays orange.
                    var color = ColorUtils.getColor(R.color.xbc_orange)
                    if (extData.productType == 2) {
                        color = ColorUtils.getColor(R.color.xbc_red)
                    }
                    // If tinting throws any Exception, the tag falls back to the shape_ffac59_2
                    // drawable resource.
                    try {
                        // 按产品类型更改标签背景色
                        var background = itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.background
                        // Only a GradientDrawable background is recolored. A background of any
                        // other drawable type is left as the layout defined it.
                        if (background is GradientDrawable) {
                            background.mutate() // 避免共享的背景被一起修改
                            background.setColor(color)
                            itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.background = background
                        }
                    } catch (e:Exception){
                        // 出错时使用默认背景
                        itemView.findViewById<AppCompatTextView?>(id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                    }
                }

                // The product code view is shown only when displayCode has non-blank text.
                if (extData.displayCode.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView?>(id.tv_product_code)?.visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView?>(id.tv_product_code)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView?>(id.tv_product_code)?.text = extData.displayCode
                }

                itemView.findViewById<AppCompatTextView>(id.tv_value_label)?.text = extData.desc

                itemView.findViewById<AppCompatTextView>(id.tv_value)?.setDinTTF()
                // A null valueDisplayStr shows "--". calcNumberStyle is called after the font and
                // text are applied, so nothing set here overrides what it does to the view.
                itemView.findViewById<AppCompatTextView>(id.tv_value)?.text = extData.valueDisplayStr ?: "--"
                WatchModel.calcNumberStyle(extData.valueDouble, itemView.findViewById<AppCompatTextView>(id.tv_value), null, false)

                // 按钮显示逻辑，主播显示推流按钮，否则显示跟随按钮
                itemView.findViewById<AppCompatTextView>(id.btn_follow)?.setVisible(!card.isLiveHostPusher)
                // Exactly one of the follow and push buttons is visible, depending on
                // isLiveHostPusher.
                itemView.findViewById<AppCompatTextView?>(id.btn_push)?.setVisible(card.isLiveHostPusher)
                itemView.findViewById<AppCompatTextView?>(id.btn_push)?.click {
                    // The position is read at click time. The payload is liveShoppingCartInfo, not
                    // the tag info used for the rest of the card.
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_PUSHER_PRODUCT_PUSH, card.liveShoppingCartInfo)
                }

                itemView.click {
                    // Because toString is reached through ?., previewStateText is null when the
                    // follow button is missing from the layout. Otherwise it is the label set
                    // above.
                    val previewStateText = itemView.findViewById<AppCompatTextView?>(id.btn_follow)?.text?.toString()
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK, card, previewStateText)
                }


            }

        }

    }

}
