/*
 * Singleton function object returning vipIntent called with only the context, as
 * VipLockIntentProvider does.
 */
package com.valvolin.fq.pageui.article.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.vipIntent

object QuoteVipIntentProvider : (Context) -> Intent {
    override fun invoke(context: Context): Intent {
        return vipIntent(context)
    }
}
