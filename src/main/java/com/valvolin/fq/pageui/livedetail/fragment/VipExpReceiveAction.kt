/*
 * Opens the stored vipExpReceiveH5Url link from the given activity, passing the same fixed value
 * 393.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.app.Activity
import app.common.navigation.openActionLinkWithValue

class VipExpReceiveAction(
    private val vipExpReceiveH5Url: String,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionLinkWithValue(activity, vipExpReceiveH5Url, 393)
    }
}
