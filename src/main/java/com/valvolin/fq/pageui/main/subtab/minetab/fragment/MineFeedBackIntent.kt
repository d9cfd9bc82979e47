/*
 * Stateless singleton mapping a context to the feedback screen intent, with no further input.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.feedBackIntent

object MineFeedBackIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = feedBackIntent(it)
}
