/*
 * Opens the stored aiVipH5Url link from the given activity, passing the fixed value 393 with it.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.app.Activity
import app.common.navigation.openActionLinkWithValue

class AiVipAction(
    private val aiVipH5Url: String,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionLinkWithValue(activity, aiVipH5Url, 393)
    }
}
