/*
 * Opens the banner's jump URL through ActionManager with the tapped view's context, then records
 * the click with the banner's liveSn and its position.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.adapter

import android.view.View
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.action.ActionManager

class LiveBannerClickListener(private val model: LiveListItemDataModel?, private val position: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        // A null model passes null for both the URL and liveSn. Both calls still run.
        ActionManager(view.context).processActionLinkOrSchemeUrl(model?.jumpRedirectUrl)
        StatisticManager.fqLiveListBannerClick(model?.liveSn, position)
    }
}
