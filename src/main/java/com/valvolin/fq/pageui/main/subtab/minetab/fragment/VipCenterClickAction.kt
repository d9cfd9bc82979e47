/*
 * Opens the VIP center H5 link from an Activity, passing the fixed value 207 along with the URL.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.app.Activity

import app.common.navigation.openActionLinkWithValue

class VipCenterClickAction(private val vipCenterH5Url: String) : (Activity) -> Unit {
    override fun invoke(context: Activity) {
        openActionLinkWithValue(context, vipCenterH5Url, 207)
    }
}
