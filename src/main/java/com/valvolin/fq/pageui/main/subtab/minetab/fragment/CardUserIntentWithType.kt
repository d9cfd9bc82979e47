/*
 * Builds the attention intent with positional argument 1, where CardUserIntent leaves that
 * argument at its default.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.attentionIntent
import com.valvolin.common.user_export.XbUserManager

object CardUserIntentWithType : Function1<Context, Intent> {
    /**
     * The user is read from XbUserManager on each invoke, not captured once.
     */
    override fun invoke(it: Context): Intent = attentionIntent(it, 1, XbUserManager.getUser())
}
