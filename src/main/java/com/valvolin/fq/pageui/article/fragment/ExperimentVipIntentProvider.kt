/*
 * Singleton (Context) -> Intent function that returns vipIntent for the context, passing no other
 * argument.
 */
package com.valvolin.fq.pageui.article.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.vipIntent

object ExperimentVipIntentProvider : (Context) -> Intent {
    override fun invoke(context: Context): Intent =
        vipIntent(context = context)
}
