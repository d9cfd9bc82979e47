/*
 * Stateless singleton mapping a context to the insurance home intent, with no further arguments.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.insuranceHomeIntent

object CardInsuranceHomeIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = insuranceHomeIntent(it)
}
