/*
 * Maps a context to the user profile intent for XbUserManager's current user, read again on every
 * invoke.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.userProfileIntent
import com.valvolin.common.user_export.XbUserManager

object MineDynamicIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = userProfileIntent(it, XbUserManager.getUser())
}
