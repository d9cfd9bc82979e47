/*
 * Binds the host card on a live detail page. The adapter inflates item_live_host_card and hands
 * each LiveDetailInfoHolder to the ViewHolder. The ViewHolder shows or hides the user view and the
 * fans-group button based on the host's user id and the cached mentor account. A tap anywhere on
 * the card is forwarded to the avatar inside the user view, and the fans-group button opens a
 * dialog for that host. The label's text size comes from the onResult font-size callback, and
 * bindCard calls refreshFontSize before anything else.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.course.presenter.HomeDataCache
import live.detail.card.LiveDetailInfoHolder
import app.post.callback.FansGroupHelper
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.utils.ResourceUtils
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView
import com.valvolin.fq.view.XbUserView

class LiveHostCardViewBinder(var itemClickListener: ICardItemClickListener?) : LifecycleRecyclerAdapter<LiveDetailInfoHolder, LiveHostCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: LiveDetailInfoHolder) {
        super.bindItem(holder, card)
        holder.bindCard(card, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_live_host_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {
        override fun onResult(fontSize: Int) {
            // 20f is the base size, passed together with the current font-size setting; a missing
            // label is skipped.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setXbTextSize(20f, fontSize)
        }

        fun bindCard(card: LiveDetailInfoHolder, listener: ICardItemClickListener?) {
            refreshFontSize()
            itemView.findViewById<AppCompatTextView?>(R.id.tv_label)
                ?.setTextBold()
            // A null liveDetailInfo or userInfo also counts as blank, so an unknown host hides
            // both the user view and the fans-group button.
            if (card.liveDetailInfo?.userInfo?.userIdString.isNullOrBlank()) {
                itemView.findViewById<XbUserView>(R.id.xb_user_view)?.setGone()
                itemView.findViewById<AppCompatTextView?>(R.id.btn_fans_group)?.setGone()
            } else {
                itemView.findViewById<XbUserView>(R.id.xb_user_view)?.setVisible()
                // The second parameter is left at its default value
                itemView.findViewById<XbUserView?>(R.id.xb_user_view)
                    ?.setXbUserInfoAndClick(
                        card.liveDetailInfo?.userInfo,
                        isSetClick = true,
                        isSetTimeEmptyGone = true,
                        isLiveDetailPage = true,
                        liveCertificationName = card.liveDetailInfo?.userInfo?.certificationName,
                        isShowFansGroup = false)
                // The fans-group button appears only when the cached mentor account has adGoods.
                val mentorAccount = HomeDataCache.getMentorAccountForUser(card.liveDetailInfo?.userInfo)
                if (mentorAccount?.adGoods != null) {
                    itemView.findViewById<AppCompatTextView?>(R.id.btn_fans_group)?.setVisible()
                    // If adGoods has no buttonText, the button falls back to the btn_fans_group
                    // string resource.
                    itemView.findViewById<TextView?>(R.id.btn_fans_group)?.text = mentorAccount.adGoods?.buttonText
                        ?: ResourceUtils.getString(cn.udesk.R.string.btn_fans_group)
                } else {
                    itemView.findViewById<AppCompatTextView?>(R.id.btn_fans_group)?.setGone()
                }
            }
            // Tapping the card behaves like tapping the host's avatar
            itemView.click {
                // If the user view or its avatar is missing, the card tap does nothing.
                val avatarView: AvatarView? = itemView.findViewById<XbUserView?>(R.id.xb_user_view)?.findViewById(R.id.avatar)
                avatarView?.performClick()
            }
            itemView.findViewById<AppCompatTextView?>(R.id.btn_fans_group)?.click {
                // The mentor account is looked up again at click time rather than reusing the
                // bind-time value, and a missing user id is sent as 0L.
                FansGroupHelper.showFansGroupDialog(
                    itemView.context,
                    "直播详情页",
                    card.liveDetailInfo?.userInfo?.userId ?: 0L,
                    HomeDataCache.getMentorAccountForUser(card.liveDetailInfo?.userInfo)
                )
            }
        }
    }
}
