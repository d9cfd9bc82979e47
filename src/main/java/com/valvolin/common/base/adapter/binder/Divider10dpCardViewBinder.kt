/*
 * Binds each Divider10dpCard to R.layout.item_divider10dp_card, which is inflated without
 * attaching so RecyclerView can add it. The two optional listeners come from the constructor and
 * go to every holder. Each holder then paints its row with the card's color resource.
 */
package com.valvolin.common.base.adapter.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valvolin.common.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 可以设置颜色
 */
class Divider10dpCardViewBinder(private var mIDividerClickListener: IDividerClickListener? = null,
                                private val iDividerLongClickListener: IDividerLongClickListener? = null) : ItemViewBinder<Divider10dpCard, Divider10dpCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, divider10dpCard: Divider10dpCard) {
        holder.bindView(divider10dpCard,mIDividerClickListener,iDividerLongClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_divider10dp_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : DividerBaseViewHolder(itemView) {
        fun bindView(divider10dpCard: Divider10dpCard,
                     listener: IDividerClickListener?, iDividerLongClickListener: IDividerLongClickListener?) {
            super.bindView(divider10dpCard, listener,iDividerLongClickListener )
            //设置颜色
            if (divider10dpCard.colorResId > 0) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, divider10dpCard.colorResId))
            }
        }

    }
}
