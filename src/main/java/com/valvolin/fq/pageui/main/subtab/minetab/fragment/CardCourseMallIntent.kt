/*
 * Maps a context to the course mall intent, always passing the same fixed argument 183.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.courseMallIntent

object CardCourseMallIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = courseMallIntent(it, 183)
}
