/*
 * An abstract insurance home fragment that scrolls every SimpleFeedListFragment tab back to the
 * top, expands the app bar without animation and starts a pull refresh. The two public entry
 * points differ only in the currentRefreshType they set (2 or 1) before running the shared
 * routine. A double tap on the title bar scrolls the tabs and expands the bar but does not
 * refresh.
 */
package com.valvolin.fq.pageui.insurance.fragment

import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment

/**
 *   Description: 处理首页返回到顶部刷新的fragment基类
 */
abstract class AbsInsuranceHomeScrollFragment : AbsInsuranceHomeFragment(){


    override fun seekToScreenTop() {
        // Set before the shared routine so the value is already in place when autoRefresh starts.
        currentRefreshType = 2
        scrollTopAndRefresh()

    }

    fun seekToScreenTopAuto() {
        currentRefreshType = 1
        scrollTopAndRefresh()
    }

    private fun scrollTopAndRefresh() {
        if (tabFragments.isEmpty().not()) {
            tabFragments?.forEach {
                val fragment = it
                if (fragment is SimpleFeedListFragment) {
                    val childFragment: SimpleFeedListFragment = fragment
                    childFragment.seekToScreenTop()
                }
            }
        }
        // requireView throws if the fragment has no view, so this must only run while the view
        // exists.
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
        requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.autoRefresh()

    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.doubleClick{
            // Guards against a double tap that arrives after the fragment has been detached.
            if(!isAdded)
                return@doubleClick
            // Unlike scrollTopAndRefresh, the app bar is expanded only when there are tabs.
            if (!tabFragments.isEmpty()) {
                tabFragments?.forEach {
                    val fragment = it
                    if (fragment is SimpleFeedListFragment) {
                        val childFragment: SimpleFeedListFragment = fragment
                        childFragment.seekToScreenTop()
                    }
                }
                requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
            }

        }

    }
}
