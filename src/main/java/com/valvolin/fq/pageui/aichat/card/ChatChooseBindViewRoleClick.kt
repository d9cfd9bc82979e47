/*
 * Click handler for a role-choice card that sends the holder's adapter position and the card's
 * role configuration to an optional listener under the AI-chat choose action.
 */
package com.valvolin.fq.pageui.aichat.card

import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.card.ChatChooseCardHolder
import app.chat.card.RoleConfigSource
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class ChatChooseBindViewRoleClick(private val listener: ICardItemClickListener?,
                          private val holder: ChatChooseCardHolder,
                          private val card: RoleConfigSource):Function1<ConstraintLayout,Unit>{
    override fun invoke(view: ConstraintLayout) {
        // The position is read when the click happens, not when the handler is built.
        listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_CHOOSE_CLICK, card.roleConfig)
    }
}
