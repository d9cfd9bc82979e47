/*
 * Opens the decoration H5 URL given at construction in the supplied activity through
 * openActionUrl.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.app.Activity
import app.common.navigation.openActionUrl

class MineDecorationAction(private val decorationH5Url: String) : Function1<Activity, Unit>{

    override fun invoke(it: Activity) {
        openActionUrl(it, decorationH5Url)
    }

}
