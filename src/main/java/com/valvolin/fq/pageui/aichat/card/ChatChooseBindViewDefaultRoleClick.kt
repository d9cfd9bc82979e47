/*
 * Click handler for a role-choice card that, when invoked, sends the holder's current adapter
 * position and the card's default role configuration to an optional listener under the AI-chat
 * choose action.
 */
package com.valvolin.fq.pageui.aichat.card

import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.card.ChatChooseCardHolder
import app.chat.card.RoleConfigSource
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class ChatChooseBindViewDefaultRoleClick(private val listener: ICardItemClickListener?,
                          private val holder: ChatChooseCardHolder,
                          private val card: RoleConfigSource):Function1<ConstraintLayout,Unit>{
    /**
     * The view argument is not used, and a null listener makes the click do nothing.
     */
    override fun invoke(view: ConstraintLayout) {
        // Same code as ChatChooseBindViewRoleClick, but sends defaultRoleConfig, so the receiver tells the
        // two apart by payload.
        listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_CHOOSE_CLICK, card.defaultRoleConfig)
    }
}
