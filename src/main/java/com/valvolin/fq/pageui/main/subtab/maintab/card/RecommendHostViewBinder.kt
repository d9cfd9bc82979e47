/*
 * Binds a RecommendHostCard to a recommended-person row with an avatar, a bold name, a description
 * and a follow button. bindView fills the views from the optional recommendHost and its userInfo,
 * then calls updateFollowState to set the button's visibility, text and selected state. The follow
 * button reports ACTION_FOLLOW_BUTTON_CLICK only when the device is online; otherwise it shows a
 * network-error toast. A tap elsewhere on the row reports action code 353. Both clicks pass the
 * card to the listener.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.topic.card.RecommendHostCard

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView

import com.drakeet.multitype.ItemViewBinder as CardViewBinder

/**
 * 推荐达人模块数据绑定
 */
class RecommendHostViewBinder(private var clickListener: ICardItemClickListener?) :
    CardViewBinder<RecommendHostCard, RecommendHostViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: RecommendHostCard) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recommend_host_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: RecommendHostCard, iCardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AvatarView>(R.id.avatar)?.loadAvatar(card.recommendHost?.userInfo)
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = card.recommendHost?.userInfo?.userNameFormat
            // title takes priority, and certificationTitle is used only when title is null; an
            // empty title still wins. A null recommendHost sets the text to null.
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = card.recommendHost?.title ?: card.recommendHost?.userInfo?.certificationTitle
            itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.setTextBold()

            // A missing host or userInfo counts as "not self", so the follow button is shown.
            val isSelf = card.recommendHost?.userInfo?.isUserMySelf ?: false
            val showFollowButton = !isSelf
            // The fallback -1 lands in the not-followed branch of updateFollowState, the same as
            // any value other than 1.
            val followStatus = card.recommendHost?.followStatus ?: -1
            updateFollowState(showFollowButton, followStatus)
            itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.click {
                // Connectivity is checked at tap time, so the listener is not called at all while
                // offline.
                if (NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
                    iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK, card)
                } else {
                    XbToast.normal(cn.udesk.R.string.net_exception)
                }
            }

            // This click is set on the row's root view; taps on the follow button go to that
            // button's own handler above.
            itemView.click {
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, 353, card)
            }
        }

        // 关注状态 1 表示已关注
        fun updateFollowState(showBtnFollow: Boolean, followStatus: Int) {
            // When the button is hidden for the user's own entry, the text and selected updates
            // below are skipped. The button keeps whatever it showed on its previous bind.
            itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.setVisible(showBtnFollow)
            if (showBtnFollow) {
                // Only 1 counts as followed. For example, 0 or -1 show the follow text with
                // selected set to false.
                if (followStatus == 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.setText(cn.udesk.R.string.following)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.isSelected = true
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.setText(cn.udesk.R.string.follow)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.isSelected = false
                }
            }
        }
    }
}
