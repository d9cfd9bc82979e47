/*
 * Renders the membership user-info card, taking all of its content from XbUserManager and
 * ServerSettingManager at bind time. onCreateViewHolder inflates item_vip_user_info_card, and
 * onBindViewHolder passes the item and the shared click listener to ViewHolder.bindCard. bindCard
 * picks one of five display states: logged out, member, expired member, trial available, or no
 * membership. It then reports taps on the whole card and on the open button to the listener, using
 * the adapter position and a separate action constant for each.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.ServerSettingManager
import app.home.vipcards.VipCardPlaceholder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.loadAvatar
import com.valvolin.common.view.CircleImageView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 会员-用户信息
 *
 */
class VipUserInfoCardViewBinder(private val clickListener: ICardItemClickListener?) : ItemViewBinder<VipCardPlaceholder, VipUserInfoCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_vip_user_info_card, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, homeHotFunctionCard: VipCardPlaceholder) {
        holder.bindCard(homeHotFunctionCard,clickListener)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are recycled, so each branch sets the visibility of btn_vip_open,
         * iv_vip_try_corner and iv_vip_exp_receive_tip itself. Otherwise a reused view could keep
         * the state from its previous bind.
         */
        fun bindCard(card: VipCardPlaceholder,iCardItemClickListener: ICardItemClickListener?) {
            val user = XbUserManager.getUser()
            val isLogin = XbUserManager.isLogin()
            // The login flag is checked before the user object, so a logged-out state shows the
            // placeholder texts even if getUser returns a user.
            if (!isLogin) {
                //未登录
                itemView.findViewById<CircleImageView>(R.id.avatar)?.setImageResource(cn.udesk.R.drawable.icon_default_user_avatar)
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setText(R.string.login_now)
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.setText(R.string.user_info_dec_unlogin)

                // A logged-out card has no open button and no trial tip or corner badge.
                itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.iv_vip_try_corner)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.visibility = View.GONE
            } else {
                // The user can still be null here, so the name and avatar are given null through
                // the safe calls.
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setText(user?.userNicknameFormat)
                itemView.findViewById<CircleImageView>(R.id.avatar)?.loadAvatar(user?.headImgUrl)
                itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.iv_vip_try_corner)?.visibility = View.GONE
                // Each null flag defaults to false, so a null user falls through to the final
                // no-membership branch. If several flags are true, the first match wins in the
                // order member, expired, trial.
                val isVip = user?.isXbVip ?: false
                val isVipExp = user?.isXbVipButExpire ?: false
                val isCanBuyExp = user?.isCanBuyExpVip ?: false
                if (isVip) {
                    itemView.findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.visibility = View.GONE
                    //有会员
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)
                        ?.setText(
                            itemView.context.getString(
                                R.string.user_info_vip_desc,
                                XbFormatUtil.formatDateTime(
                                    XbUserManager.getXbVipExpire(),
                                    "yyyy-MM-dd"
                                )
                            )
                        )
                    // Members and expired members both get the renew label; only the description
                    // differs.
                    itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)
                        ?.setText(itemView.context.getString(R.string.user_info_btn_renew))
                } else if (isVipExp) {
                    // The receive tip is visible only in the trial branch and is hidden in every
                    // other one.
                    itemView.findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.visibility = View.GONE
                    //会员过期
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)
                        ?.setText(R.string.user_info_vip_expire)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)
                        ?.setText(itemView.context.getString(R.string.user_info_btn_renew))
                } else if (isCanBuyExp) {
                    itemView.findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.visibility = View.VISIBLE

                    //可购买体验
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)
                        ?.setText(R.string.user_try_vip_dec)
                    // Any non-positive server value falls back to
                    // XbGlobalConstants.DEFAULT_VIP_EXP_DAYS. For example, 7 is formatted as 7,
                    // while 0 or -1 uses the default.
                    val days = ServerSettingManager.getDefaultVipExpDays()
                    itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)
                        ?.setText(itemView.context.getString(R.string.user_try_vip, if(days > 0) days else XbGlobalConstants.DEFAULT_VIP_EXP_DAYS))
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.visibility = View.GONE
                    //没会员
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)
                        ?.setText(R.string.user_info_dec_default)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)
                        ?.setText(itemView.context.getString(R.string.user_info_btn_open))

                }
            }
            // The click handlers are reassigned on every bind. The lambda reads adapterPosition
            // when the tap happens, not when the card is bound, so it reports the holder's current
            // position.
            itemView.click {
                iCardItemClickListener?.onCardItemClick(adapterPosition,CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_CLICK)
            }

            // The button reports its own action constant, so the listener can tell an open or
            // renew request apart from a general card tap.
            itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.click {
                iCardItemClickListener?.onCardItemClick(adapterPosition,CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_GO_OPEN_CLICK)
            }
        }
    }
}
