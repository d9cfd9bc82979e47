/*
 * Renders a VIP label card. The binder inflates item_home_vip_label_card and passes each
 * VipLabelCard, with its listener, to ViewHolder.bindView. That method sets the icon, label and
 * optional sub-label. It shows an add-class button only for an unlocked service-team module, and
 * taps on the button report ACTION_VIP_PAGE_ADD_CLASS_CLICK with the card's addClassData.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import app.home.vipcards.VipLabelCard

class VipLabelViewBinder(
    val clickListener: ICardItemClickListener?) : ItemViewBinder<VipLabelCard, VipLabelViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: VipLabelCard) {
        with(holder) {
            bindView(card, clickListener)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_home_vip_label_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: VipLabelCard, clickListener: ICardItemClickListener?) {
            // Each lookup is null-safe, so a layout without one of these ids just skips that view.
            val ivIcon = itemView.findViewById<SimpleDraweeView>(R.id.iv_icon)
            ivIcon?.setImageURI(card.labelIconUrl)

            val tvLabel = itemView.findViewById<AppCompatTextView>(R.id.tv_label)
            tvLabel?.text = card.labelText

            val tvSubLabel = itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)
            tvSubLabel?.apply {
                // Null, empty or whitespace-only sub-label text hides the view, though the text is
                // still assigned on the next line.
                isVisible  = !card.subLabelText.isNullOrBlank()
            }
            tvSubLabel?.text = card.subLabelText

            // Visible only when superServiceTeamModule exists and its lockStatus is 0. For
            // example, a null addClassData makes the chain yield null, null == 0 is false, and the
            // button hides.
            itemView.findViewById<AppCompatImageView>(R.id.iv_add_class)?.isVisible = (card.addClassData?.superServiceTeamModule?.lockStatus == 0 && card.addClassData?.superServiceTeamModule != null)
            // The handler is attached on every bind, even while the button is hidden; a hidden
            // (gone) view receives no taps.
            itemView.findViewById<AppCompatImageView>(R.id.iv_add_class)?.click {
                clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_VIP_PAGE_ADD_CLASS_CLICK, card.addClassData)
            }
        }
    }
}
