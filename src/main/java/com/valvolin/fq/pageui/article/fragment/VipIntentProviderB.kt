/*
 * Expression-bodied twin of VipIntentProvider that also returns vipIntent(context, true).
 */
package com.valvolin.fq.pageui.article.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.vipIntent

object VipIntentProviderB : (Context) -> Intent {
    override fun invoke(context: Context): Intent =
        vipIntent(context, true)
}
