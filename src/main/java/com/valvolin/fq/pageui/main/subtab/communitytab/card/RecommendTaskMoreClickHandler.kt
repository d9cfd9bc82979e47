package com.valvolin.fq.pageui.main.subtab.communitytab.card

import android.widget.LinearLayout
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.action.ActionManager
import app.watch.card.exposure.RecommendTaskHolder

class RecommendTaskMoreClickHandler(
    private val card: RecommendTaskHolder,
) : Function1<LinearLayout, Unit> {

    /**
     * The click is counted first. The more button opens the task's redirectUrl; a missing one is passed on as an empty string.
     */
    override fun invoke(seat: LinearLayout) {
        StatisticManager.communityRecoTaskMoreButtonClick()
        ActionManager(seat.context).processActionLinkOrSchemeUrl(card.recommendTask?.redirectUrl ?: "")
    }
}
