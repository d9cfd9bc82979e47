/*
 * Records a finished-task card click in statistics, then opens the card's receive-task redirect
 * URL. A missing task or URL is passed on as an empty string.
 */
package com.valvolin.fq.pageui.main.subtab.communitytab.card

import android.view.View
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.action.ActionManager
import app.watch.card.exposure.ReceiveTaskHolder

class ReceiveTaskClickHandler(
    private val card: ReceiveTaskHolder,
) : Function1<View, Unit> {

    override fun invoke(seat: View) {
        StatisticManager.remFinishTaskCardClick()
        ActionManager(seat.context).processActionLinkOrSchemeUrl(card.receiveTask?.redirectUrl ?: "")
    }
}
