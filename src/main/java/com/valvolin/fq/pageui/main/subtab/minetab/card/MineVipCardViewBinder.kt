/*
 * Binds the mine tab's VIP strip. On each bind it reads XbUserManager and picks one of two looks:
 * a member look with an icon, a member description and an optional expiry line, or a non-member
 * look with the open prompt and another description. Only login and VIP state decide which is
 * shown, and a tap reports the holder's position with ACTION_MINE_VIP_CARD_CLICK.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import app.discovery.minetab.card.MinePageDividerCard

class MineVipCardViewBinder(private var clickListener: ICardItemClickListener?) : ItemViewBinder<MinePageDividerCard, MineVipCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = inflater.inflate(2131559070, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, mineVipCard: MinePageDividerCard) {
        holder.bindView(mineVipCard, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: MinePageDividerCard, clickListener: ICardItemClickListener?) {
            // Both checks must pass for the member look; a VIP flag without a login falls to the
            // non-member branch.
            if (XbUserManager.isLogin() && XbUserManager.isXbVip()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_open)?.visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.iv_vip_icon)?.visibility = View.VISIBLE
                // Shown here first; the blank check below then decides the expiry line's final
                // visibility.
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_expire)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.setText(2131887113)
                XbUserManager.getXbVipExpire().let {
                    val expireTemp = XbFormatUtil.getMineTabVipExTimeFormat(it)
                    // An expiry that formats to a blank string hides the line instead of filling
                    // the template with nothing.
                    if (expireTemp.isBlank()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_vip_expire)?.visibility = View.GONE
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_vip_expire)?.visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.tv_vip_expire)?.text =
                            itemView.context.getString(2131887108, expireTemp)
                    }
                }
            } else {
                // Each view set in the member branch is reset here too, so a recycled holder never
                // keeps member views after a logout or lost membership.
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_open)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.iv_vip_icon)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_expire)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.setText(2131887114)
            }
            // Auto-sizing between 10 and 14 is applied after either branch, so it covers whichever
            // description was set.
            itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.setAutoTextSize(10,14)
            // 156: card type reported for the vip card
            itemView.click {
                // bindingAdapterPosition is read when tapped, so it reflects the item's current
                // place in the list.
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_VIP_CARD_CLICK)
            }
        }
    }
}
