/*
 * Mirrors the primary handler but reports card.getSecondaryService(). The view argument is
 * ignored, and the position is read from the holder at invocation time, so it reflects moves made
 * since the handler was created.
 */
package com.valvolin.fq.pageui.aichat.card

import androidx.appcompat.widget.AppCompatTextView
import app.chat.card.PlaceholderViewHolder
import app.chat.card.ServiceConfigCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class ServiceCardSecondaryServiceClick(
    private val listener: ICardItemClickListener?,
    private val holder: PlaceholderViewHolder,
    private val card: ServiceConfigCard
) :
    Function1<AppCompatTextView, Unit> {
    override fun invoke(view: AppCompatTextView) {
        listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_SERVICE_CLICK, card.getSecondaryService())
    }
}
