/*
 * Singleton (Context) -> Intent returning vipIntent with true as its second argument, the same
 * call VipIntentProviderB makes.
 */
package com.valvolin.fq.pageui.article.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.vipIntent

object VipIntentProvider : (Context) -> Intent {
    override fun invoke(context: Context): Intent {
        return vipIntent(context, true)
    }
}
