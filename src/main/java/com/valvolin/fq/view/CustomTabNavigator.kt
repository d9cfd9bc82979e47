package com.valvolin.fq.view

import android.content.Context
import android.view.View
import com.valvolin.common.view.IPagerTabView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * The common scrolling tab navigator that also hands out the tab view at an index (IPagerTabView),
 * so callers can reach a tab's view (e.g. to anchor a tip on it).
 */
class CustomTabNavigator(context: Context) : CommonNavigator(context), IPagerTabView {

    override fun getPagerTab(index: Int): View {
        return getPagerTitleView(index) as View
    }
}
