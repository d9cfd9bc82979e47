/*
 * Supplies, as a plain (Context) -> Intent function object, whatever bindPhoneLoginDialogIntent
 * builds for the given context.
 */
package com.valvolin.fq.pageui.article.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.bindPhoneLoginDialogIntent

object BindPhoneIntentProvider : (Context) -> Intent {
    override fun invoke(context: Context): Intent {
        return bindPhoneLoginDialogIntent(context)
    }
}
