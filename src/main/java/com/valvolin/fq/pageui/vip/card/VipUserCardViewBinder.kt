/*
 * Fills the VIP tab user card from the user held by XbUserManager, with a bottom prompt taken from
 * the bound MeterCardData. The binder only inflates the layout and passes each bind, with the
 * optional listener, to ViewHolder.bindView. bindView picks a logged-out state or one of three
 * membership states. It then sets the card and open-button clicks, and each reports the holder's
 * position with its own CardItemClickWhich action.
 */
package com.valvolin.fq.pageui.vip.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.vip.card.c1.MeterCardData
import com.valvolin.fq.view.AvatarView
import com.drakeet.multitype.ItemViewBinder

class VipUserCardViewBinder(private val clickListener: ICardItemClickListener?) :
    ItemViewBinder<MeterCardData, VipUserCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: MeterCardData) {
        holder.bindView(card,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.vip_user_card, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: MeterCardData,iCardItemClickListener: ICardItemClickListener?) {

            itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.setTextBold()

            // Holders are reused, so this resets the avatar and texts that the logged-in branch
            // sets. It also hides the button and bottom text that branch may have shown.
            val unLoginBlock:()->Unit = {
                itemView.findViewById<AvatarView>(R.id.avatar)?.setImageResource(cn.udesk.R.drawable.icon_default_user_avatar)
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setText(R.string.fq_mine_skip_login_title)
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.setText(R.string.fq_mine_skip_login_subTitle)
                itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.visibility = View.GONE
            }

            // The user is read once per bind. If isLogin is true but the user is null, the name is
            // set to null, both flags fall back to false, and the non-member texts appear.
            val user = XbUserManager.getUser()
            if(XbUserManager.isLogin()){
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = user?.userNicknameFormat
                itemView.findViewById<AvatarView>(R.id.avatar)?.loadAvatar(user)

                // This is set visible again because an earlier logged-out bind of this reused
                // holder may have set it to GONE.
                itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.visibility = View.VISIBLE
                val isXbVip = user?.isXbVip?:false
                val isXbVipButExpire = user?.isXbVipButExpire ?:false
                // Active membership is tested first, so a user flagged both active and expired
                // gets the active text with the date from getXbVipExpire. Expired members see the
                // same renewal label as active ones.
                if(isXbVip){
                    //现在是会员
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.text = itemView.context.getString(
                                R.string.fq_mine_tab_vip_status_vip,XbFormatUtil.getMineTabVipExTimeFormat(
                                    XbUserManager.getXbVipExpire())
                    )

                    itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.text =
                        itemView.context.getString(R.string.fq_mine_tab_vip_renewal_btn)
                }else if(isXbVipButExpire){
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.setText(R.string.fq_mine_tab_vip_status_vipExpire)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.text =
                        itemView.context.getString(R.string.fq_mine_tab_vip_renewal_btn)

                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.setText(R.string.fq_mine_tab_vip_status_normal)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.text =
                        itemView.context.getString(R.string.fq_mine_tab_open_vip)
                }

                // The bottom line shows only for a non-null, non-blank prompt. A null meter, a
                // null prompt or whitespace-only text takes the run branch and hides it, so a
                // reused holder never keeps an older prompt.
                val message = card.getContentMeter()?.contentPrompt
                message.takeIf { !it.isNullOrBlank() } ?.let {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.text = card.getContentMeter()?.contentPrompt
                } ?: kotlin.run {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.visibility = View.GONE
                }
            }else{
                unLoginBlock()
            }

            // Handlers are set again on each bind. bindingAdapterPosition is read when the tap
            // happens, so it gives the current position, or NO_POSITION if the holder is no longer
            // bound.
            itemView.click {
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition,CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_CLICK)
            }
            // This listener is attached even in the logged-out state, where the button is hidden.
            itemView.findViewById<AppCompatTextView>(R.id.btn_vip_open)?.click {
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition,CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_GO_OPEN_CLICK)
            }


        }
    }
}
