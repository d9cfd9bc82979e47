/*
 * Wraps loginIntent in a singleton (Context) -> Intent, usable as a function value.
 */
package com.valvolin.fq.pageui.live.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.loginIntent

object LoginIntent: (Context) -> Intent {
    override fun invoke(context: Context): Intent {
        return loginIntent(context)
    }
}
