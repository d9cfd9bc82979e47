/*
 * Routes press gestures on the US margin chart to the fragment. A long press shows the item whose
 * timestamp equals the pressed entry's, and a release shows the list's last item.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.chart.widget.OnHsChartListener
import com.valvolin.common.model.BondRateItem

class UsMarginChartListener (val list: ArrayList<BondRateItem>,private val fragment: ValuationBondRateFragment): OnHsChartListener {

    override fun onChartLongPressed(entry: StatisticsEntry?) {
        if (entry == null){
            return
        }
        // The first equal timestamp is used. With no match, the panel is left as it was.
        val last = list.firstOrNull {
            it.timestamp == entry.timestamp
        }?:return
        fragment.displayBondRateUsMargin(last)
    }

    override fun onChartPressReleased() {
        list.lastOrNull()?.let {
            fragment.displayBondRateUsMargin(it)
        }
    }

}
