/*
 * Same contract as BindPhoneIntentProvider: a stateless singleton function returning
 * bindPhoneLoginDialogIntent for the context it is invoked with.
 */
package com.valvolin.fq.pageui.article.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.bindPhoneLoginDialogIntent

object BindPhoneIntentProviderB : (Context) -> Intent {
    override fun invoke(context: Context): Intent =
        bindPhoneLoginDialogIntent(context = context)
}
