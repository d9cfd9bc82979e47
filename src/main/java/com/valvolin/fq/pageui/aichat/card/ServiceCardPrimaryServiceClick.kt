/*
 * Click handler for the primary service of a service config card: when invoked, it reports the
 * holder's adapter position, the service action and card.getPrimaryService(), and does nothing if
 * the listener is null.
 */
package com.valvolin.fq.pageui.aichat.card

import androidx.appcompat.widget.AppCompatTextView
import app.chat.card.PlaceholderViewHolder
import app.chat.card.ServiceConfigCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class ServiceCardPrimaryServiceClick(private val listener: ICardItemClickListener?, private val holder: PlaceholderViewHolder, private val card: ServiceConfigCard) :
    Function1<AppCompatTextView, Unit> {
    override fun invoke(view: AppCompatTextView) {
        listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_SERVICE_CLICK, card.getPrimaryService())
    }
}
