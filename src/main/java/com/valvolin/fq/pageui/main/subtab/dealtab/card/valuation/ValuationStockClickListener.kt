/*
 * A click handler, usable wherever a (View) -> Unit is expected, that keeps the ValuationCard it
 * was built with and reads its valuation on each tap.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.valuation

import android.view.View
import com.valvolin.common.statistic.StatisticManager
import app.deal.watch.card.valuation.ValuationCard

class ValuationStockClickListener(private val card: ValuationCard) : (View) -> Unit {


    override fun invoke(view: View) {
        StatisticManager
        card.valuation
        // This click always ends in a NullPointerException.
        throw NullPointerException()
    }
}
