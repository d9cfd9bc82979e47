/*
 * Binds a live-stream goods card in a shopping-cart list: it fills the cover, corner badges,
 * category icon, anchor name, titled span and planned start time, and sends both the card click
 * and the preview-button click to the listener. The preview button's state comes either from the
 * goods' stored subscribeStatus or from a reset followed by an asynchronous query through
 * LiveSubscribeQueryPresenter, with the holder as its view callback. Queries in flight are kept
 * per holder and keyed by the sn they were sent with. A result that arrives after the holder shows
 * other goods is written into the goods it was asked for, leaving the visible button alone.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R.id
import com.valvolin.fq.model.LiveShoppingCartGoodsInfoExt
import com.drakeet.multitype.ItemViewBinder
import live.detail.card.LiveShoppingCartCard
import app.course.presenter2.LiveSubscribeQueryPresenter
import app.course.view.LiveSubscribeQueryView
import app.util.ViewLayoutUtil

/**
 * cardClickListener is read again on every bind, so a listener assigned later takes effect for
 * rows bound after that.
 */
class LiveDetailLiveViewBinder(var cardClickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveShoppingCartCard, LiveDetailLiveViewBinder.ViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.item_live_detail_shopping_cart_live, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, card: LiveShoppingCartCard) {
        holder.bindView(card, cardClickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LiveSubscribeQueryView {

        /**
         * The goods currently shown by this holder. The result callback compares against it by
         * identity to decide whether the visible button may change.
         */
        var liveGoodsInfo: LiveShoppingCartGoodsInfoExt? = null
        /**
         * Created on the first query and then reused for every later bind of this holder.
         */
        var subscribeRequester: LiveSubscribeQueryPresenter? = null
        // Goods whose queries are in flight, by the liveSn each query was sent with.
        private val pendingGoods = mutableMapOf<String?, LiveShoppingCartGoodsInfoExt>()

        fun bindView(card: LiveShoppingCartCard, listener: ICardItemClickListener?) {
            card.liveShoppingCartInfo?.apply {
                goodsInfoExt?.let { live ->
                    liveGoodsInfo = live
                    // For a logged-out user only the reset takes effect, because requestSubscribe
                    // returns at once when not logged in.
                    if (live.isNoFollowStatusData() || !XbUserManager.isLogin()) {
                        // 重置预约按钮状态
                        resetPreviewButton()
                        // 请求预约状态
                        requestSubscribe(card.liveShoppingCartInfo?.goodsSn)
                    } else {
                        // The status is already on the goods, so no query is made and the button
                        // is drawn straight from it.
                        updateSubscribeStatus(live.subscribeStatus)
                    }

                    itemView.findViewById<SimpleDraweeView>(id.iv_cover)
                        ?.setImageURI(getImageThumbUrl(live.backgroundUrl))
                    // The VIP corner needs the VIP logo type and no free flag, while the free
                    // corner needs only the free flag, so the two are never visible together.
                    itemView.findViewById<SimpleDraweeView>(id.iv_vip_corner)
                        ?.setVisible(live.isLogoTypeVip() && !live.isFreeFlag())
                    itemView.findViewById<SimpleDraweeView>(id.iv_vip_free_corner)
                        ?.setVisible(live.isFreeFlag())
                    // A null or blank icon hides the view so that a recycled row does not keep the
                    // previous card's icon.
                    if (live.category?.icon.isNullOrBlank()) {
                        itemView.findViewById<SimpleDraweeView>(id.iv_icon_logo)?.apply {
                            visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<SimpleDraweeView>(id.iv_icon_logo)?.apply {
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<SimpleDraweeView>(id.iv_icon_logo)
                            ?.setImageURI(getImageThumbUrl(live.category?.icon))
                    }
                    itemView.findViewById<AppCompatTextView>(id.tv_user_name)?.apply {
                        text = live.anchorName
                    }
                    ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(id.tv_user_name))

                    // The title starts with a fixed drawable. A null liveTitle becomes an empty
                    // string, leaving only the icon.
                    val liveTitle = SpanUtils().apply {
                        appendImage(R.drawable.icon_live_detail_shopping_cart_live)
                        append(live.liveTitle.orEmpty())
                    }.create()
                    itemView.findViewById<AppCompatTextView>(id.tv_live_name)?.apply {
                        text = liveTitle
                    }
                    ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(id.tv_live_name))
                    itemView.findViewById<AppCompatTextView>(id.tv_live_time)?.apply {
                        text = XbFormatUtil.getForeshadowDate(live.planStartTime)
                    }

                    // The position and the button text are read when the click happens, so the
                    // listener gets the state the button shows at that moment, for example the
                    // subscribed text after a query result.
                    itemView.click {
                        listener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_CLICK,
                            card.liveShoppingCartInfo,
                            itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.text.toString()
                        )
                    }

                    itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.click {
                        listener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_PREVIEW_CLICK,
                            card.liveShoppingCartInfo,
                            itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.text.toString()
                        )
                    }
                }
            }
        }

        /**
         * Looks the same as the not-subscribed branch of updateSubscribeStatus but leaves
         * liveGoodsInfo.subscribeStatus untouched.
         */
        fun resetPreviewButton() {
            itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_preview)
            }
            itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                setBackgroundResource(R.drawable.btn_xb_18dp_selector)
            }
            itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1))
            }
        }

        fun requestSubscribe(goodsSn: String?) {
            // No query is made without a login or when the shown goods reports that it already
            // holds follow-status data.
            if (!XbUserManager.isLogin() || liveGoodsInfo == null || !liveGoodsInfo!!.isNoFollowStatusData()) {
                return
            }

            // Only one query per card is in flight. Its entry is removed only in the result
            // callback.
            if (pendingGoods[goodsSn] === liveGoodsInfo) {
                // 避免请求多次
                return
            }
            // Recorded before the request so that a rebind with the same goods object is skipped
            // until the result arrives. A different object under the same sn replaces the entry
            // and will receive that sn's result.
            pendingGoods[goodsSn] = liveGoodsInfo!!

            if (subscribeRequester == null) {
                subscribeRequester = LiveSubscribeQueryPresenter(this)
            }

            // goodsSn is sent here and is expected back as liveSn in
            // onGetLiveSubscribeQueryResult, where it is the key for finding the pending goods.
            subscribeRequester?.loadLiveSubscribeStatus(goodsSn)
        }

        override fun onGetLiveSubscribeQueryResult(
            success: Boolean,
            liveSn: String?,
            position: Int,
            subscribed: Boolean,
            error: StatusError?
        ) {
            // On failure the button keeps its reset state. liveSn is the one the query was
            // sent with, so the result goes to the goods it was asked for.
            val goods = pendingGoods.remove(liveSn)
            // Unknown sns, and failures after the entry is removed, change nothing.
            if (success && goods != null) {
                // The holder still shows the goods that was queried, so the button is redrawn and
                // the status is stored.
                if (goods === liveGoodsInfo) {
                    updateSubscribeStatus(if (subscribed) 1 else 0)
                } else {
                    // The holder was rebound in the meantime. Only the data object is updated, so
                    // a later bind of that goods can use the stored status.
                    goods.subscribeStatus = if (subscribed) 1 else 0
                }
            }
        }

        /**
         * 更新服务端返回的预约状态数据
         */
        fun updateSubscribeStatus(status: Int) {
            // The status is written back onto the shown goods before the views are styled.
            liveGoodsInfo?.subscribeStatus = status

            // Only 1 counts as subscribed. Any other value, such as 0 or -1, takes the
            // not-subscribed styling.
            if (status == 1) {
                itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                    text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_previewed)
                }
                itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                    setBackgroundResource(R.drawable.shape_f5f7fa_18)
                }
                itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                    setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g3))
                }
            } else {
                itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                    text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_preview)
                }
                itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                    setBackgroundResource(R.drawable.btn_xb_18dp_selector)
                }
                itemView.findViewById<AppCompatTextView>(id.btn_live_preview)?.apply {
                    setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1))
                }
            }
        }

    }

}
