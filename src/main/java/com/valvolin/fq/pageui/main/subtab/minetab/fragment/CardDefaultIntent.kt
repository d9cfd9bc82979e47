/*
 * Maps any context to the study screen intent, taking no card data or other input.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.studyIntent

object CardDefaultIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = studyIntent(it)
}
