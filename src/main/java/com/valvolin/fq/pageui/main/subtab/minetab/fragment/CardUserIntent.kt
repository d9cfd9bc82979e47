package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.attentionIntent
import com.valvolin.common.user_export.XbUserManager

/**
 * This differs from CardUserIntentWithType only in not passing the explicit value 1.
 */
object CardUserIntent : Function1<Context, Intent> {
    // The type argument is left at its default.
    override fun invoke(it: Context): Intent = attentionIntent(it, info = XbUserManager.getUser())
}
