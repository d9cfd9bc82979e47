/*
 * Adds collapsing-header behaviour to the valuation page. As the AppBarLayout scrolls, the title
 * bar fades in, reaching full opacity once the offset equals topCardHeight. A double tap on the
 * title bar, or a call to seekToScreenTop, scrolls the sub-tabs up and expands the header. The
 * seekToScreenTop path also starts a pull-refresh.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.valuation

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.model.AppBarLayoutState
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.R

import kotlin.math.abs

abstract class AbsValuationScrollFragment : AbsValuationFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Scroll distance for a full fade: the header height (screen width × 233/375) minus status bar
     * and the 49.5dp title bar. For example, with width 1080, status 72 and 49.5dp ≈ 148px, the
     * value is 671 − 72 − 148 = 451.
     */
    private var topCardHeight = 0
    private var appBarLayoutTotalScrollRange: Int = 0
    private var absOffset = 0

    private var currentAppBarLayoutState: AppBarLayoutState = AppBarLayoutState.IDLE

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.let {
            it.initAnimTitleBarAlphaZero(com.valvolin.txsdk.R.drawable.ic_app_bar_back, cn.udesk.R.drawable.ic_app_bar_back_white)
        }
        requireView().findViewById<ConstraintLayout>(R.id.top_container)?.let {
            // The same status bar plus 49.5dp sum is the collapsed height, which keeps the title
            // bar visible when the header is fully scrolled away.
            it.minimumHeight = DisplayUtils.getStatusHeight(context) + DisplayUtils.dipToPx(49.5f)
        }
    }

    override fun initParam() {
        super.initParam()
        topCardHeight = DisplayUtils.getScreenWidth(context) * 233 / 375 - DisplayUtils.getStatusHeight(context) - DisplayUtils.dipToPx(49.5f)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.let {
            // Unlike scrollTopAndRefresh, this path expands the header without triggering a
            // refresh.
            it.doubleClick {
                if (isAdded) {
                    seekSubFragmentToScreenTop()
                    requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
                }
            }
        }
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.addOnOffsetChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.removeOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Read once and kept. It is read again only while the stored value is still 0.
        if (appBarLayoutTotalScrollRange == 0) {
            appBarLayoutTotalScrollRange = appBarLayout?.totalScrollRange ?: 0
        }
        absOffset = abs(offset)
        if (absOffset > 0) {
            // The alpha is the offset over topCardHeight. With topCardHeight 451 and offset −225
            // this gives about 0.5. At offset 0 the bar is set fully transparent.
            val alpha = abs(offset) * 1.0f / topCardHeight
            requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setTitleBarAlphaStatus(alpha)
        } else {
            requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setTitleBarAlphaStatus(0f)
        }
    }

    override fun seekToScreenTop() {
        scrollTopAndRefresh()
    }

    fun seekToScreenTopAuto() {
        scrollTopAndRefresh()
    }

    /**
     * The order is: scroll the sub-tabs, expand the header with no animation, then autoRefresh on
     * the page's PullRefreshLayout.
     */
    private fun scrollTopAndRefresh() {
        seekSubFragmentToScreenTop()
        //自动归位时，同时增加自动刷新
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
        requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.autoRefresh()
    }
}
