/*
 * Builds the live home intent for a given context, giving the same result as
 * BottomRightHomeIntent.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.liveHomeIntent

object BottomRightHomeIntentFallback : (Context) -> Intent {
    override fun invoke(context: Context): Intent = liveHomeIntent(context)
}
