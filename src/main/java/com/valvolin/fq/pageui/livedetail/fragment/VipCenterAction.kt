/*
 * Opens the stored vipCenterH5Url link from the given activity, passing the fixed value 393.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.app.Activity
import app.common.navigation.openActionLinkWithValue

class VipCenterAction(
    private val vipCenterH5Url: String,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionLinkWithValue(activity, vipCenterH5Url, 393)
    }
}
