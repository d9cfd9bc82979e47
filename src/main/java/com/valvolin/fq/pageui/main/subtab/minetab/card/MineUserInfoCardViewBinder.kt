/*
 * Binds the mine tab's header card in a MultiType list. The binder inflates a row and passes each
 * MinePageHeaderCard, with the click listener it was built with, to its ViewHolder. On every bind
 * the ViewHolder reads login state from XbUserManager and switches between a logged-in look
 * (avatar, nickname, follow counts, horizontal list) and a logged-out one. Taps report the
 * holder's current position and a CardItemClickWhich action to the listener.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.PersonalDataCountModel
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.minetab.adapter.MineVipHoriAdapter
import com.valvolin.fq.view.AvatarView

import com.drakeet.multitype.ItemViewBinder
import app.discovery.minetab.card.MinePageHeaderCard

class MineUserInfoCardViewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<MinePageHeaderCard, MineUserInfoCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false since RecyclerView attaches the returned row itself.
        val view = inflater.inflate(2131559069, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, mineUserInfoCard: MinePageHeaderCard) {
        holder.bindView(mineUserInfoCard, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created on the first bind that brings a vipHoriList, then reused by later binds of this
         * holder, so the listener passed on that first bind stays with it.
         */
        private var adapter: MineVipHoriAdapter? = null

        init {
            // The horizontal layout manager is set once, when the holder is created, so rebinding
            // a recycled holder only changes the adapter's items.
            val linearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager = linearLayoutManager
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).setHasFixedSize(true)
        }

        fun bindView(model: MinePageHeaderCard, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_un_login)?.setTextBold()
            // Login state is read again on every bind, so a recycled holder shows the current
            // state rather than the one from its last bind.
            itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setVisible(XbUserManager.isLogin())
            itemView.findViewById<AppCompatTextView>(R.id.tv_profile)?.setVisible(XbUserManager.isLogin())
            itemView.findViewById<AppCompatTextView>(R.id.tv_un_login)?.setVisible(!XbUserManager.isLogin())
            if (XbUserManager.isLogin()) {
                itemView.findViewById<AvatarView>(R.id.avatar)?.loadAvatar(XbUserManager.getUser())
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = XbUserManager.getNickName()
                // The list shows only when logged in; when logged out it is gone, yet a non-null
                // vipHoriList is still handed to the adapter below.
                itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.setVisible()
            } else {
                itemView.findViewById<AvatarView>(R.id.avatar)?.setUnLogin()
                itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.setGone()
            }

            itemView.findViewById<LinearLayout>(R.id.layout_follow)?.setVisible(XbUserManager.isLogin())
            itemView.findViewById<LinearLayout>(R.id.layout_follower)?.setVisible(XbUserManager.isLogin())

            bindCounts(model.personalDataCount)

            // A null vipHoriList leaves the adapter and its earlier items untouched; any non-null
            // list, even an empty one, goes to setItems.
            model.vipHoriList?.let {
                if (adapter == null) {
                    adapter = MineVipHoriAdapter(clickListener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = adapter
                }
                adapter?.setItems(it)
                XbLog.d("MFFL", "adapter?.updateList size= ${it.size} list=$it")
            }

            // Card types reported on click: 157 whole card, 158 follow count, 159 follower count
            itemView.click {
                // bindingAdapterPosition is read at tap time, not bind time, so it follows moves
                // in the list; it is RecyclerView.NO_POSITION if the holder is no longer bound.
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_USERINFO_CLICK)
            }
            itemView.findViewById<LinearLayout>(R.id.layout_follow)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_FOLLOW_CLICK)
            }
            itemView.findViewById<LinearLayout>(R.id.layout_follower)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_FANS_CLICK)
            }
        }

        fun bindCounts(personalDataCount: PersonalDataCountModel?) {
            // Counts are written only when logged in and personalDataCount is present; otherwise
            // both count texts stay as they were. The int counts are widened to Long and formatted
            // by NumberFormatUtil with the 万 unit string.
            if (XbUserManager.isLogin() && personalDataCount != null) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_follow_count)?.text =
                    NumberFormatUtil.calculateFollowNumAndShow(personalDataCount.followCount.toLong(), "万")
                itemView.findViewById<AppCompatTextView>(R.id.tv_follower_count)?.text =
                    NumberFormatUtil.calculateFollowNumAndShow(personalDataCount.followerCount.toLong(), "万")
            }
        }
    }
}
