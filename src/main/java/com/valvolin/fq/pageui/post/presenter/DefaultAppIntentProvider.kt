package com.valvolin.fq.pageui.post.presenter

import android.content.Context
import android.content.Intent
import app.common.navigation.homeIntent

/**
 * Provides the home intent with all of its options left at their defaults.
 */
object DefaultAppIntentProvider : (Context) -> Intent {
    /**
     * Holds no state, so one instance is shared by all callers.
     */
    override fun invoke(context: Context): Intent = homeIntent(context)
}
