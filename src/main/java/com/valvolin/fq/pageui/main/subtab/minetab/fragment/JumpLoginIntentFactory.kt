/*
 * Supplies a login Intent for any Context by delegating to loginIntent, so it can be passed around
 * as a plain function.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent

import app.common.navigation.loginIntent

object JumpLoginIntentFactory : (Context) -> Intent {
    override fun invoke(context: Context): Intent {
        return loginIntent(context)
    }
}
