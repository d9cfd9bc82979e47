/*
 * Opens the quote link of a time index item; a missing quote passes null to openActionUrl.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.app.Activity
import app.common.navigation.openActionUrl
import com.valvolin.fq.model.TimeIndexItemInfo

class TimeIndexQuoteAction(private val timeIndexItemInfo: TimeIndexItemInfo) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionUrl(activity, timeIndexItemInfo.quote?.link)
    }
}
