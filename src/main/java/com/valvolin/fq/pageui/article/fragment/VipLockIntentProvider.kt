/*
 * Singleton function returning vipIntent called with only the context, the same call
 * QuoteVipIntentProvider makes.
 */
package com.valvolin.fq.pageui.article.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.vipIntent

object VipLockIntentProvider : (Context) -> Intent {
    override fun invoke(context: Context): Intent {
        return vipIntent(context)
    }
}
