/*
 * Hosts a two-page pager holding a market page and a watch page, with a tab indicator and a search
 * entry. initView fills the fixed child array, then gives the pager an adapter that serves those
 * children by position. It also binds the indicator labels and moves the pager to currentTabIndex.
 * The page-change listener keeps currentTabIndex up to date. onVisible, onInVisible and
 * scrollTopAndRefresh all use that index to reach the current child, so it must match the page the
 * pager shows.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watchold.WatchFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.MarketTabFragment
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils
import app.common.navigation.searchIntent
import net.lucode.hackware.magicindicator.MagicIndicator

class DealTabFragment : BaseSimpleFragment(), ISeekToScreenTopView {

    private val TAG = "DealTabFragment"

    /**
     * tab index
     */
    private var currentTabIndex = TAB_INIT

    /**
     * 滚动tab
     */
    private val tabFragments = arrayOfNulls<BaseEventFragment>(TAB_SIZE)
    private val tabStringList = ArrayList<String>()

    init {
        // Sets the inherited log tag at construction, before any lifecycle callback can log.
        BASE_LOG_TAG = TAG
    }

    override fun getPageTitleString(): String? {
        // Uses the string resource only while the activity is valid; otherwise the base title is
        // returned.
        return if (checkActivityValid()) {
            getString(R.string.deal_self_title_text)
        } else {
            super.getPageTitleString()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_deal_tab_layout
    }

    override fun initListener() {
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.apply {

            addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // With labels present the position wraps, e.g. position 3 with 2 labels gives
                    // index 1; with an empty list the position is used as is.
                    currentTabIndex = if (tabStringList.size > 0) {
                        position % tabStringList.size
                    } else {
                        position
                    }

                    // Runs after the index update so the page-view report names the newly selected
                    // tab.
                    statisticPageView()
                }
            })
        }

        requireView().findViewById<View>(R.id.view_bg_search)?.click {
            switchSearchPage()
        }

    }

    override fun initParam() {
        super.initParam()
    }

    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status))

        // Slot order must match the TAB constants, because scrollTopAndRefresh casts each slot to
        // the type it expects there.
        tabFragments[TAB_DEAL] = MarketTabFragment()
        tabFragments[TAB_DEAL_WATCH] = WatchFragment()


        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.apply {
            // With two slots this gives 1, so the page beside the current one is also kept.
            offscreenPageLimit = tabFragments.size - 1
        }

        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.apply {
            adapter = object : FragmentStatePagerAdapter(
                childFragmentManager
            ) {
                override fun getCount(): Int {
                    return tabFragments.size
                }

                override fun getItem(position: Int): Fragment {
                    // A null slot is served as an empty BaseEventFragment, so the pager never
                    // receives null.
                    return tabFragments[position] ?: BaseEventFragment()
                }
            }
        }
        val tabStringList = StringUtils.getStringArray(R.array.quotation_tab_list)
        TabIndicatorUtil.initGravityLeftTabIndicator(
            context,
            tabStringList, tabFragments,
            requireView().findViewById<MagicIndicator>(R.id.tab_bar),
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
        )

        //同步当前页位置
        if (currentTabIndex != requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.currentItem) {
            // Brings the pager back to the remembered tab when the view is rebuilt; on first
            // creation the index is TAB_INIT, i.e. 0.
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.currentItem =
                currentTabIndex

        }

    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
    }

    override fun onVisible() {
        super.onVisible()

        XbLog.d(TAG, "onVisible")
        //滚动tab处理，手动设置可见
        tabFragments.getOrNull(currentTabIndex)?.apply {
            if (this.isAdded) {
                if (this is BaseFragment<*, *>) {
                    // isVisibleInPager may be null, and both null and false lead to the hint being
                    // set.
                    if (this.isVisibleInPager != true) {
                        this.setUserVisibleHint(true)
                    }
                }
            }

        }
    }

    override fun onInVisible() {
        super.onInVisible()

        XbLog.d(TAG, "onInVisible")
        //滚动tab处理
        tabFragments.getOrNull(currentTabIndex)?.apply {
            if (this.isAdded) {
                if (this is BaseFragment<*, *>) {
                    // Null and true both lead to the hint being cleared, so a child in an unknown
                    // state is hidden explicitly.
                    if (this.isVisibleInPager != false) {
                        this.setUserVisibleHint(false)
                    }
                }

            }

        }

    }

    /**
     * refreshType 2 comes from seekToScreenTop and 1 from seekToScreenTopAuto. Only the current
     * tab's child is scrolled, and an index matching neither constant does nothing. The safe cast
     * yields null, so nothing happens if a slot holds another type.
     */
    private fun scrollTopAndRefresh(refreshType: Int = 1) {
        XbLog.d(TAG, "scrollTopAndRefresh currentTabIndex=$currentTabIndex")

        when (currentTabIndex) {
            TAB_DEAL -> {
                (tabFragments.getOrNull(TAB_DEAL) as? MarketTabFragment)?.seekToScreenTopAndRefresh(
                    refreshType = refreshType
                )
            }
            TAB_DEAL_WATCH -> {
                (tabFragments.getOrNull(TAB_DEAL_WATCH) as? WatchFragment)?.seekToScreenTopAndRefresh(
                    refreshType
                )
            }
        }
    }

    override fun seekToScreenTop() {
        scrollTopAndRefresh(2)
    }

    fun seekToScreenTopAuto() {
        scrollTopAndRefresh(1)
    }

    /**
     * 跳转至搜索页面
     */
    fun switchSearchPage() {
        StatisticManager.appHomeSearchIconClick()
        startActivityInKt {
            // Opens search with 0 and the deal search hint text as arguments.
            searchIntent(it, 0, getString(R.string.deal_search_text))
        }
    }

    /**
     * 切换tab
     */
    fun switchTab(tabIndex: Int) {
        XbLog.d(TAG, "switchTab tabIndex=$tabIndex")
        // Only moves the pager; currentTabIndex is not written here and changes through
        // onPageSelected.
        if (tabIndex != currentTabIndex) {
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.apply {
                currentItem = tabIndex
            }

        }

    }

    companion object {
        const val TAB_DEAL = 0
        const val TAB_DEAL_WATCH = 1
        const val TAB_SIZE = 2
        const val TAB_INIT = TAB_DEAL


        @JvmStatic
        fun newInstance(bundle: Bundle?): DealTabFragment {
            val fragment = DealTabFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
