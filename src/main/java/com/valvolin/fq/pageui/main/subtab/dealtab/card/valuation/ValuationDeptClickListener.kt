/*
 * A click handler, usable wherever a (View) -> Unit is expected, that keeps the BondValuationCard
 * it was built with and reads its bondValuation on each tap.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card.valuation

import android.view.View
import com.valvolin.common.statistic.StatisticManager
import app.deal.watch.card.valuation.BondValuationCard

class ValuationDeptClickListener(private val card: BondValuationCard) :
    (View) -> Unit {


    override fun invoke(view: View) {
        StatisticManager
        card.bondValuation
        // This click always ends in a NullPointerException.
        throw NullPointerException()
    }
}
