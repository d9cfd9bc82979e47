/*
 * Opens the goods link from VIP info that arrives as the first element of an untyped argument
 * array.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.app.Activity
import app.common.navigation.openActionUrl
import com.valvolin.common.model.MinePageUserVipInfo

class MineVipGoodsAction(private val args: Array<out Any?>) : Function1<Activity, Unit> {
    override fun invoke(it: Activity) {
        // Does nothing when args is empty or its first element is null or not a
        // MinePageUserVipInfo.
        val vipInfo = args.getOrNull(0) as? MinePageUserVipInfo ?: return
        openActionUrl(it, vipInfo.goodsLink)
    }
}
