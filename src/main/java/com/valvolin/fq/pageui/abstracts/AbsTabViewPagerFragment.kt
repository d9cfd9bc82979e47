/*
 * Provides a base fragment that hosts a MagicIndicator tab bar over a HorizontalViewPager whose
 * pages are child fragments. initView finds both views and then calls
 * initViewPagerOnViewCreatedComplete, which by default builds the pager once. While it is built,
 * the subclass fills tabFragments and tabStringList in initTabFragment, the adapter serves pages
 * from that list, and bindTabIndicator links the bar. Page selection updates currentTabIndex,
 * which onVisible and onInVisible use to pass visibility only to the selected child. Scroll-to-top
 * and refresh requests go to every child that implements the matching interface.
 */
package com.valvolin.fq.pageui.abstracts

import android.os.Parcelable
import android.view.View
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendFragment
import androidx.fragment.app.FragmentStatePagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 带 tab layout 和 ViewPager 的碎片
 */
abstract class AbsTabViewPagerFragment : ExposureStatisticExtendFragment<Any, BasePresenter<Any>>(), ISeekToScreenTopView,ISeekToScreenTopAndRefresh {
    var tabBar: MagicIndicator? = null
    var viewPager: HorizontalViewPager? = null
    /**
     * The adapter indexes this list directly, so the order in which initTabFragment adds fragments
     * is the page order; tabStringList is meant to hold labels in the same order.
     */
    var tabFragments: MutableList<BaseEventFragment> = ArrayList()
    var tabStringList: MutableList<String> = ArrayList()

    override fun initView(view: View) {
        tabBar = view.findViewById(R.id.tab_bar)
        viewPager = view.findViewById(R.id.view_pager)
        // 如果有子类更改了onViewCreated的调用顺序，则在子类中覆盖
        initViewPagerOnViewCreatedComplete()
    }

    open fun initViewPagerOnViewCreatedComplete() {
        initViewPager()
    }

    // 初始化前控制防抖
    var isViewPagerInit = false
    /**
     * The flag is set before any work, so only the first call clears the lists and builds the
     * adapter; later calls return at once even if the tabs would differ.
     */
    fun initViewPager() {
        if (isViewPagerInit) return
        isViewPagerInit = true
        tabFragments.clear()
        tabStringList.clear()
        initTabFragment()
        // Keeps every other tab alive beside the current one; for example, 4 tabs give a limit of
        // 3.
        viewPager?.offscreenPageLimit = tabFragments.size - 1
        viewPager?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }

            // Returning null means the adapter contributes no fragment state to the pager's saved
            // state.
            override fun saveState(): Parcelable? {
                return null
            }
        }
        viewPager?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The modulo keeps the index inside the list; with 3 tabs, position 4 maps to 1,
                // and an empty list passes the position through unchanged.
                currentTabIndex = if (tabFragments.size > 0) position % tabFragments.size else position
                this@AbsTabViewPagerFragment.onPageSelected()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        bindTabIndicator()
    }

    open fun onPageSelected() {

    }

    open fun passFirstVisible(): Boolean {
        return false
    }


    /**
     * ViewPager 初始化fragment信息（由子类实现）
     * 备注：内部要实现对 tabFragments/tabStringList 进行add数据，数据相关有：
     *      fragment
     *      tabLabel
     */
    abstract fun initTabFragment()

    /**
     * 绑定tab bar 和 viewpager 关系
     */
    abstract fun bindTabIndicator()

    override fun initListener() {
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    var currentTabIndex = 0

    /**
     * Only the selected child is hidden, and only when it is added, is a BaseFragment and its
     * isVisibleInPager is not false; a null value still counts as visible.
     */
    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(BASE_LOG_TAG, "onInVisible")
        val currentFragment = tabFragments.getOrNull(currentTabIndex)
        if (currentFragment?.isAdded == true && currentFragment is BaseFragment<*, *>) {
            if (currentFragment.isVisibleInPager != false) {
                currentFragment.setUserVisibleHint(false)
            }
        }
    }

    override fun onVisible() {
        XbLog.v(BASE_LOG_TAG, "onVisible")
        super.onVisible()

        // On the first visibility, a subclass returning true from passFirstVisible stops the hint
        // from being passed on; the default false passes it on every time.
        if (isFirstOnVisible()) {
            // 首次不需要走visible
            if (passFirstVisible()) return
        }
        val currentFragment = tabFragments.getOrNull(currentTabIndex)
        XbLog.v(BASE_LOG_TAG, "onVisible 传递 currentTabIndex=${currentTabIndex} currentFragment=${currentFragment}")
        if (currentFragment?.isAdded == true && currentFragment is BaseFragment<*, *>) {
            currentFragment.setUserVisibleHint(true)
        }

    }
    
    /**
     * Every tab fragment gets the call, not only the selected one.
     */
    override fun seekToScreenTop() {
        XbLog.v(BASE_LOG_TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach {
                if (it is ISeekToScreenTopView) {
                    it.seekToScreenTop()
                }
            }
        }
    }

    /**
     * 滚动到顶再刷新
     *
     * @param refreshType SwipeRefreshLayout 的刷新情景码
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(BASE_LOG_TAG, "seekToScreenTopAndRefresh refreshType=${requestType}")
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach {
                if (it is ISeekToScreenTopAndRefresh) {
                    it.seekToScreenTopAndRefresh(requestType, refreshType)
                }
            }
        }
    }

}
