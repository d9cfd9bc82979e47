/*
 * Shows a LiveFollowCard as a list row with the host's user view, a follow button and the live
 * introduction text. onCreateViewHolder inflates the row, and onBindViewHolder passes the card and
 * the current listener to bindCard. bindCard reads card.liveDetailInfo and does nothing when it is
 * null. A follow tap is not handled here: it is sent to the listener along with the row's adapter
 * position. updateAttentionButton is public, so the button's text and selected state can be
 * refreshed without a full rebind.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import live.detail.card.LiveFollowCard
import com.valvolin.fq.view.XbUserView

import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener is read again on each bind. A new listener therefore reaches rows bound
 * afterwards, while rows already bound keep the one captured in their click lambda.
 */
class LiveDetailDescViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<LiveFollowCard, LiveDetailDescViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: LiveFollowCard) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131558990, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: LiveFollowCard, iCardItemClickListener: ICardItemClickListener?) {
            val pageModel = card.liveDetailInfo
            if (pageModel != null) {
                val userInfo = pageModel.userInfo
                // A null userInfo or a blank user id hides both the user view and the follow
                // button. Otherwise the user view is shown and filled in, and card.isShowFollow
                // decides whether the button is visible.
                if (userInfo?.userIdString.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView?>(R.id.btn_attention)?.setGone()
                    itemView.findViewById<XbUserView>(R.id.xb_user_view)?.setGone()
                } else {
                    itemView.findViewById<XbUserView>(R.id.xb_user_view)?.setVisible()
                    itemView.findViewById<XbUserView>(R.id.xb_user_view)
                        ?.setXbUserInfoAndClick(userInfo, null, true, true, false, userInfo?.certificationName, false)
                    updateAttentionButton(card.isShowFollow, card.followStatus)
                }
                itemView.findViewById<TextView?>(R.id.tv_live_desc)?.text = pageModel.introduction
                // The handler is set again on every bind, so it captures the current card. A
                // followStatus of -1 makes the tap do nothing. When the device is offline, a toast
                // is shown instead of calling the listener.
                itemView.findViewById<AppCompatTextView?>(R.id.btn_attention)?.click {
                    if (card.followStatus != -1) {
                        if (NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
                            // bindingAdapterPosition is read when the tap happens, not at bind
                            // time, so it reflects any moves in the adapter since the row was
                            // bound.
                            iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK, card)
                        } else {
                            XbToast.normal(cn.udesk.R.string.net_exception)
                        }
                    }
                }
            }
        }

        /**
         * Visibility is set first. Text and selected state change only when isShow is true, so a
         * hidden button keeps the label it had before. Status 1 gives the "following" label with
         * the button selected; any other value, for example 0, gives "follow" with the button
         * unselected.
         */
        fun updateAttentionButton(isShow: Boolean, followStatus: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.setVisible(isShow)
            if (isShow) {
                if (followStatus == 1) {
                    itemView.findViewById<TextView?>(R.id.btn_attention)?.setText(cn.udesk.R.string.following)
                    itemView.findViewById<TextView?>(R.id.btn_attention)?.isSelected = true
                } else {
                    itemView.findViewById<TextView?>(R.id.btn_attention)?.setText(cn.udesk.R.string.follow)
                    itemView.findViewById<TextView?>(R.id.btn_attention)?.isSelected = false
                }
            }
        }
    }
}
