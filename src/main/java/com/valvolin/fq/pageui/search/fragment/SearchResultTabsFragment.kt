/*
 * Shows search results as six tabs in a ViewPager with a tab indicator. initParam reads the
 * starting tab from the arguments, clamps it to 0 until TAB_SIZE, and builds one child fragment
 * per tab, giving each the bound SearchKeyDispatcher. initView gives those children to the pager
 * adapter, and initListener keeps currentTabIndex in step with the selected page and logs each tab
 * change. bindSearchDispatchEventDelegate has to run before initParam, or the children get a null
 * dispatcher. The fragments array and currentTabIndex are shared by page naming, statistics and
 * tab switching.
 */
package com.valvolin.fq.pageui.search.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.R
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import com.valvolin.fq.util.TabIndicatorUtil

import androidx.fragment.app.FragmentStatePagerAdapter

import com.blankj.utilcode.util.StringUtils

import net.lucode.hackware.magicindicator.MagicIndicator

class SearchResultTabsFragment : BaseSimpleFragment() {

    companion object {
        const val TAG = "SearchResultTabsFragment"

        /**
         *  所有tab 支持跳转的类型编码
         */
        const val TAB_ALL = 0
        /** 股票Tab */
        const val TAB_STOCK = 1
        /** 基金Tab */
        const val TAB_FUND = 2
        /** 用户Tab */
        const val TAB_USER = 3
        /** 直播Tab */
        const val TAB_LIVE = 4
        /** 问答Tab */
        const val TAB_QAA = 5

        /**
         *  所有tab 支持跳转的类型编码
         */
        /** 热点tab */
        const val TAB_HOTSPOT = 7
        /** 与基金查询结果拼合的 股票Tab */
        const val TAB_STOCK_IN_FUND = 6

        /** tab数量 */
        const val TAB_SIZE = 6

        /**
         * The bundle becomes the arguments: initParam reads "EXTRA_INDEX" from it, and every child
         * fragment receives the same bundle.
         */
        fun newInstance(bundle: Bundle?): SearchResultTabsFragment? = SearchResultTabsFragment().apply {
            arguments = bundle
        }
    }

    /**
     * There is one slot per tab, indexed by TAB_ALL to TAB_QAA (0..5). The array size also sets
     * the adapter's page count and the offscreen limit.
     */
    private val fragments: Array<BaseEventFragment?> = arrayOfNulls<BaseEventFragment?>(6)
    /**
     * Starts from the arguments, then changes on every page selection.
     */
    private var currentTabIndex = TAB_ALL
    private var isShowing: Boolean = false
    /**
     * Handed to each child only when initParam creates it, so binding a new delegate later does
     * not reach existing children.
     */
    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null

    fun isShowing(): Boolean = isShowing

    override fun getLayoutId(): Int = R.layout.fragment_search_result_tabs

    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    /**
     * Uses the selected tab's page name when the activity is valid and that child is a
     * BaseFragment. Otherwise the base name is used.
     */
    override fun getFragmentPageName(): String? {
        if (checkActivityValid()) {
            val fragment = fragments.getOrNull(currentTabIndex) as? BaseFragment<*, *>
            if (fragment != null) {
                return fragment.getFragmentPageName()
            }
        }
        return super.getFragmentPageName()
    }

    override fun initListener() {
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object: androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Setting currentItem in switchTab or initListener also comes through here, so
                // currentTabIndex follows every change.
                currentTabIndex = position

                StatisticManager.appSearchResultsTabButtonClick(
                        when(currentTabIndex) {
                            // Any position outside 0..5 is logged with the label of the combined
                            // tab.
                            TAB_ALL -> "综合"
                            TAB_STOCK -> "股票"
                            TAB_FUND -> "基金"
                            TAB_USER -> "用户"
                            TAB_LIVE -> "直播"
                            TAB_QAA -> "问答"
                            else -> "综合"
                        }
                )
            }
        })

        // A ViewPager starts on item 0, so only a non-zero starting tab needs an explicit jump.
        if (currentTabIndex != TAB_ALL) {
            requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = currentTabIndex
        }
    }

    override fun initParam() {
        super.initParam()
        // A missing key gives 0 (TAB_ALL). An out-of-range index is reset to TAB_ALL: for example,
        // 7 (TAB_HOTSPOT) or 6 (TAB_STOCK_IN_FUND) is at least TAB_SIZE 6.
        currentTabIndex = arguments?.getInt("EXTRA_INDEX") ?: TAB_ALL
        if (currentTabIndex < 0 || currentTabIndex >= TAB_SIZE) {
            currentTabIndex = TAB_ALL
        }

        fragments[TAB_ALL] = SearchResultAllFragment.newInstance(arguments, searchDispatchEventDelegate)
        fragments[TAB_STOCK] = SearchResultStockFragment.create(arguments, searchDispatchEventDelegate)
        fragments[TAB_FUND] = SearchResultFundFragment.newInstance(arguments, searchDispatchEventDelegate)
        fragments[TAB_USER] = SearchResultUserFragment.newInstance(arguments, searchDispatchEventDelegate)
        fragments[TAB_LIVE] = SearchResultLiveFragment.newInstance(arguments, searchDispatchEventDelegate)
        fragments[TAB_QAA] = SearchResultQaaFragment.create(arguments, searchDispatchEventDelegate)

    }

    override fun initView(view: View) {

        // With six pages the limit is 5, so every tab stays created once built.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragments.size - 1

        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = object: FragmentStatePagerAdapter(childFragmentManager) {
            // An empty slot falls back to a fresh combined-results fragment.
            override fun getItem(position: Int): BaseEventFragment {
                return fragments[position] ?: SearchResultAllFragment.newInstance(arguments, searchDispatchEventDelegate)!!
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The adapter may return a fragment it already holds, such as one restored by the
                // fragment manager, instead of the one built in initParam. Storing it back keeps
                // the array pointing at the fragments actually shown, so page naming and
                // statistics reach live instances.
                val item = super.instantiateItem(container, position)
                (item as? BaseEventFragment)?.let { fragments[position] = it }
                return item
            }

            override fun getCount(): Int {
               return fragments.size
            }
        }

        // Titles are matched to pages by position, so this array's order must follow the TAB_*
        // indices.
        val titles: Array<String> = StringUtils.getStringArray(R.array.page_search_tab_search_result)
        TabIndicatorUtil.initGravityLeftTabIndicator(
                context, titles, fragments,
                requireView().findViewById<MagicIndicator>(R.id.tab_bar), requireView().findViewById<ViewPager>(R.id.view_pager)
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing toggles isShowing, and each time the page becomes visible a page view
        // is logged.
        isShowing = !hidden
        if (isShowing()) {
            statisticPageViewOnSearch()
        }
    }

    fun statisticPageViewOnSearch() {
        // Logs a page view for the fragment at currentTabIndex, and only when the pager's position
        // is inside the fragments array.
        val pagerIndex = requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem ?: -1
        if (pagerIndex >= 0 && pagerIndex < fragments.size) {
            (fragments.getOrNull(currentTabIndex) as? BaseFragment<*, *>)?.statisticPageView()
        }
    }

    /**
     * @param tabIndex 需要切换的tab
     */
    fun switchTab(tabIndex: Int = -1) {
        // The default -1, any other negative value, or the tab already selected does nothing.
        // Other values move the pager, and onPageSelected then updates currentTabIndex.
        if (tabIndex < 0 || tabIndex == currentTabIndex) return

        requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = tabIndex
    }
}
