package com.valvolin.fq.util

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import app.util.NavigatorClickListener
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchTabPageModel
import com.valvolin.fq.pageui.abstracts.tabnavigator.NoScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class WatchNavigatorAdapter(var tabPages: List<WatchTabPageModel>?, var listener: NavigatorClickListener?): CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return tabPages?.size ?: 0
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val normalColor: Int = ContextCompat.getColor(XbBaseApplication.INSTANCE, cn.udesk.R.color.xbc_g2)
        val selectedColor: Int =
            ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1)
        val titleView: NoScaleTransitionPagerTitleView =
            NoScaleTransitionPagerTitleView(context)

        titleView.text = getGroupName(index)

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        titleView.gravity = Gravity.CENTER
        titleView.setNormalColor(normalColor)
        titleView.includeFontPadding = false
        titleView.setSelectedColor(selectedColor)
        titleView.click {
            listener?.onClickNavigatorListener(index)
        }
        return titleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        return null
    }

    fun getGroupName(index: Int): String? {
        return tabPages?.getOrNull(index)?.groupInfo?.groupName
    }
}
