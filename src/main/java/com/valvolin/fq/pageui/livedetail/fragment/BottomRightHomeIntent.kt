/*
 * Supplies, as a reusable function object, the live home intent built for whatever context invokes
 * it.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.liveHomeIntent

object BottomRightHomeIntent : (Context) -> Intent {
    override fun invoke(context: Context): Intent = liveHomeIntent(context)
}
