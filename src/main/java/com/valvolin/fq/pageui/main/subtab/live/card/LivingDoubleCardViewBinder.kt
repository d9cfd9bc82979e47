/*
 * Lays out a LiveSlotCard as two live items side by side, left and right, and fills each one with
 * the same routine from its own LiveListItemDataModel. A missing item hides its half of the card.
 * A filled half shows a cover, a VIP or free corner badge, the title, the host's name and
 * certification, and starts a Lottie live animation. Tapping a filled half opens the item's
 * redirect link through ActionManager and records a click statistic. The listener is passed down,
 * but taps never go through it.
 */
package com.valvolin.fq.pageui.main.subtab.live.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager

import com.drakeet.multitype.ItemViewBinder
import app.live.card.LiveSlotCard

class LivingDoubleCardViewBinder constructor(itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveSlotCard, LivingDoubleCardViewBinder.ViewHolder>() {

    private var itemClickListener: ICardItemClickListener? = null

    init {
        this.itemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveSlotCard) {
        holder.bindView(item, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.xb_fq_card_live_home_living_double_item, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

        /** - 绑定直播中的每一项 */
        fun bindLivingItemView(
            itemView: View?,
            itemModel: LiveListItemDataModel?,
            itemClickListener: ICardItemClickListener?
        ) {
            if (itemModel == null) {
                itemView?.setGone()
            } else {
                itemView?.setVisible()
                //直播title 加粗
                itemView?.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
                itemView?.findViewById<AppCompatTextView>(R.id.btn_action)?.setTextBold()
                //直播封面
                itemView?.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(getImageThumbUrl(itemModel.defaultCoverUrl))
                //直播标签
                itemView?.findViewById<SimpleDraweeView>(R.id.iv_vip_corner)?.setVisible(itemModel.isLogoTypeVip && !itemModel.isFreeFlag)
                itemView?.findViewById<SimpleDraweeView>(R.id.iv_vip_free_corner)?.setVisible(itemModel.isFreeFlag)
                //直播title
                itemView?.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                    itemModel.liveTitle ?: ""
                //直播人名字
                itemView?.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text =
                    itemModel.userInfo?.userNameFormat ?: ""
                //直播人职称
                itemView?.findViewById<AppCompatTextView>(R.id.tv_user_title)?.text =
                    itemModel.userInfo?.certificationName ?: ""
                // The animation is loaded and started only when it is not already running, so
                // rebinding a visible row does not restart it.
                if (itemView?.findViewById<LottieAnimationView>(R.id.iv_liveing)?.isAnimating == false) {
                    itemView?.findViewById<LottieAnimationView>(R.id.iv_liveing)
                        ?.apply {
                            this.setAnimation("xb_course_tab_live_anim.json")
                            this.playAnimation()
                        }
                }
                // Each tap builds a new ActionManager from the tapped view's context, and the
                // statistic is sent after the redirect has been handled.
                itemView?.click {
                    ActionManager(it.context).processActionLinkOrSchemeUrl(itemModel.jumpRedirectUrl)
                    StatisticManager.fqLiveCardClick(itemModel.liveSn,itemModel.liveTitle, 1)
                }
            }
        }

        /**
         * Both halves are bound on every call, so in a recycled holder a null side is hidden even
         * if an earlier card had filled that view.
         */
        fun bindView(card: LiveSlotCard, itemClickListener: ICardItemClickListener?) {
            bindLivingItemView(
                itemView.findViewById<View>(R.id.layout_left),
                card.leftItem,
                itemClickListener
            )
            bindLivingItemView(
                itemView.findViewById<View>(R.id.layout_right),
                card.rightItem,
                itemClickListener
            )
        }
    }
}
