/*
 * Supplies the login intent for a given context as a reusable function object.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.loginIntent

object LoginIntentProvider : (Context) -> Intent {
    override fun invoke(context: Context): Intent = loginIntent(context)
}
