/*
 * Maps any context to the bind-phone login dialog intent. MineMobileIntent builds the same intent.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.bindPhoneLoginDialogIntent

object CardBindPhoneLoginIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = bindPhoneLoginDialogIntent(it)
}
