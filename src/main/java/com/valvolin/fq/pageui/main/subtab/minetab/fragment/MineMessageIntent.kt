/*
 * Stateless singleton mapping a context to the message conversation intent, with no other
 * arguments.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.messageConversationIntent

object MineMessageIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = messageConversationIntent(it)
}
