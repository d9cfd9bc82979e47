/*
 * Stateless singleton mapping a context to the purchased course intent, with no further arguments.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.purchasedCourseIntent

object CardPurchasedCourseIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = purchasedCourseIntent(it)
}
