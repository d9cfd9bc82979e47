/*
 * Opens the stored vipCenterH5Url from the invoking activity through openActionLinkWithValue,
 * always passing the fixed value 208.
 */
package com.valvolin.fq.pageui.article.fragment

import android.app.Activity
import app.common.navigation.openActionLinkWithValue

class VipCenterH5Opener(
    private val vipCenterH5Url: String
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionLinkWithValue(activity, vipCenterH5Url, 208)
    }
}
