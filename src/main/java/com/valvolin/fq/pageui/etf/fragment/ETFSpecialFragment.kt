/*
 * A tab page of the ETF screen that lists funds for one category, with sorting handled by its base
 * class. newInstance stores the category, tab name and index in the arguments. Item clicks are
 * logged with the tab name and open the fund link. It refreshes on a resume after a pause and on
 * each visibility after the first, but only while its parent ETFFragment reports this tab as the
 * current page.
 */
package com.valvolin.fq.pageui.etf.fragment

import android.os.Bundle

import app.common.navigation.openActionUrl

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.ETFDataInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog

class
ETFSpecialFragment : AbsETFSpecialSortByFragment() {

    // Returns false when the parent is not an ETFFragment, which turns off both automatic
    // refreshes below.
    private fun isViewPagerCurrent(): Boolean {
        return if (parentFragment is ETFFragment) {
            (parentFragment as ETFFragment).isViewPagerCurrent(tabIndex)
        } else {
            false
        }
    }

    companion object {
        fun newInstance(category: String?, tabName: String?, index: Int): ETFSpecialFragment {
            val fragment = ETFSpecialFragment()
            val args = Bundle()
            args.putString("EXTRA_CATEGORY", category)
            args.putString("EXTRA_TAB_NAME", tabName)
            args.putInt("EXTRA_INDEX", index)
            fragment.setArguments(args)
            return fragment
        }
    }

    // Handles only ACTION_ITEM_CLICK whose first argument is an ETFDataInfo.
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_ITEM_CLICK) {
            val fundBean = arg.firstOrNull()
            if (fundBean is ETFDataInfo) {
                // 统计
                StatisticManager.etfPageFundProductClick(fundBean.symbol, fundBean.name,
                    fundBean.type, getPageViewNameString(), tabName)

                // 跳转
                checkActivityValid {
                    openActionUrl(it, fundBean.link)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(
            TAG,
            "onResume tabIndex=" + tabIndex + " isFragmentPausedResume=" + isFragmentPausedResume
        )
        // Refreshes only when coming back from a pause, not on the first resume.
        if (isViewPagerCurrent() && isFragmentPausedResume) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            XbLog.v(TAG, "onResume startSchedule")
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible startSchedule")
        // The first visibility is skipped, so only later tab switches trigger a refresh.
        if (isViewPagerCurrent() && !isFirstOnVisible()) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }
}
