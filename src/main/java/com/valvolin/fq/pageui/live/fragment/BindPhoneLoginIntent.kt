/*
 * Wraps bindPhoneLoginDialogIntent in a singleton (Context) -> Intent, so it can be passed as a
 * function value.
 */
package com.valvolin.fq.pageui.live.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.bindPhoneLoginDialogIntent

object BindPhoneLoginIntent: (Context) -> Intent {
    override fun invoke(context: Context): Intent {
        return bindPhoneLoginDialogIntent(context)
    }
}
