/*
 * Builds the three-tab quotation page: a stock watchlist, a fund watchlist and a market tab that
 * receives this fragment's arguments. The selected tab index is restored from SpUtil in initParam
 * and applied in bindTabIndicator. onPageSelected saves the index again, so the page reopens where
 * the user left it. A sticky EventBus subscription, active between initListener and onDestroy,
 * switches to the market tab whenever an EventBusTabMarket event arrives.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.common.navigation.searchIntent
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventBusTabMarket
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsTabViewPagerFragment
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.WatchContainerFragment
import com.valvolin.fq.util.TabIndicatorUtil
import com.blankj.utilcode.util.StringUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuotationTabFragmentV2 : AbsTabViewPagerFragment() {
    private val TAG = "QuotationTabFragmentV2"

    private var popupMenuView: PopupMenuView? = null

    companion object {
        /**
         * The bundle becomes this fragment's arguments, which initTabFragment then passes on to
         * MarketTabFragmentV2.
         */
        fun newInstance(bundle: Bundle?): QuotationTabFragmentV2 {
            val fragment = QuotationTabFragmentV2()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 自选股的位置
         */
        const val TAB_WATCH_STOCK = 0

        /**
         * 自选基金的位置
         */
        const val TAB_WATCH_FUND = 1

        /**
         * 市场的位置
         */
        const val TAB_MARKET_INDEX = 2


    }

    override fun getPageTitleString(): String? {
        if (checkActivityValid()) {
            return getString(R.string.main_tab_7)
        }
        return super.getPageTitleString()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_quotation_tab_fund
    }


    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById<View>(R.id.view_status_bar))
        super.initView(view)

    }

    override fun initTabFragment() {
        // 自选类型：2 股票，1 基金
        tabFragments.add(WatchContainerFragment.createInstance(2))
        // Each WatchContainerFragment gets its type code: 2 for stocks at index 0 and 1 for funds
        // at index 1, matching TAB_WATCH_STOCK and TAB_WATCH_FUND.
        tabFragments.add(WatchContainerFragment.createInstance(1))

        tabFragments.add(MarketTabFragmentV2.newInstance(arguments))

        // The labels are added in the same order as the fragments, so label i names fragment i.
        tabStringList.add(StringUtils.getString(R.string.quotation_stock_tab))
        tabStringList.add(StringUtils.getString(R.string.quotation_fund_tab))
        tabStringList.add(getString(R.string.quotation_market_tab))
    }

    override fun initParam() {
        super.initParam()
        BASE_LOG_TAG = TAG
        // Reopens the tab saved by onPageSelected, or the stock watchlist (index 0) when nothing
        // is stored.
        currentTabIndex = SpUtil.getIntValue1("KEY_TOPIC_QUOTATION_TAB_INDEX", TAB_WATCH_STOCK)
    }

    /**
     * Returns true only when the host is an AbsMainActivity showing its page 1 and this pager is
     * on pageIndex. The default of -1 never matches.
     */
    fun isViewPagerCurrent(pageIndex: Int = -1): Boolean {
        var parentActivity = activity
        if (parentActivity is AbsMainActivity) {
            if (parentActivity.isViewPagerCurrent(1)) {

                XbLog.v(
                    "${TAG}",
                    "isViewPagerCurrent QuotationTabFragment pageIndex=${pageIndex} viewPagerCurrent=${viewPager?.currentItem}"
                )
                return viewPager?.currentItem == pageIndex
            }
            return false
        }
        return false
    }

    override fun initListener() {
        super.initListener()
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_search)?.apply {
            click {
                // 搜索
                switchSearchPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 搜索页面
     */
    private fun switchSearchPage() {
        startActivityInKt {
            searchIntent(
                it, 0, getString(
                    R.string.deal_search_text
                )
            )
        }
    }

    override fun bindTabIndicator() {
        val tabs = tabStringList.toTypedArray()
        val viewPageFragments = tabFragments.toTypedArray()
        // 绑定指示器
        val tabLayoutView = requireView().findViewById<MagicIndicator>(R.id.tab_bar)

        TabIndicatorUtil.initTabIndicator(
            context,
            tabs,
            viewPageFragments,
            tabLayoutView,
            viewPager,
            20f
        )
        // Moves the pager to the tab restored in initParam, or to the market tab if an event has
        // already set the index.
        viewPager?.setCurrentItem(currentTabIndex)
    }

    override fun onPageSelected() {
        super.onPageSelected()
        // Saves the current index after the base handler runs, so the next instance reopens on the
        // same tab.
        SpUtil.setIntValue("KEY_TOPIC_QUOTATION_TAB_INDEX", currentTabIndex)
    }


    override fun onResume() {
        super.onResume()
        // 关闭弹出菜单
        popupMenuView?.dismiss()
    }


    /**
     * Because the subscription is sticky, an EventBusTabMarket event posted before register() is
     * delivered at registration time. The event switches to the market tab (index 2) on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(event: EventBusTabMarket) {
        currentTabIndex = TAB_MARKET_INDEX
        viewPager?.setCurrentItem(currentTabIndex)

    }

}
