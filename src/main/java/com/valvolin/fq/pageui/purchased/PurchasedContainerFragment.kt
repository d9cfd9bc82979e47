/*
 * Builds a two-tab pager of purchased-course lists, one PurchasedCourseFragment per tab with a
 * matching title, and hands both lists to TabIndicatorUtil to link the tab bar to the pager.
 */
package com.valvolin.fq.pageui.purchased

import cn.udesk.R
import com.valvolin.fq.pageui.abstracts.AbsTabViewPagerFragment
import com.valvolin.fq.util.TabIndicatorUtil
import com.blankj.utilcode.util.StringUtils

class PurchasedContainerFragment: AbsTabViewPagerFragment() {


    private val TAG = "PurchasedContainerFragment"

    override fun getPageTitleString(): String? {
        return StringUtils.getString(R.string.purchased_page_title)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_with_tabbar
    }

    override fun initTabFragment() {
        // tabFragments and tabStringList are matched by index, so the fragment adds must keep the
        // same order as the title adds; a fragment added without a title shifts every label after
        // it.
        tabFragments.add(PurchasedCourseFragment.newInstance(PurchasedCourseFragment.TAB_ALL))
        tabFragments.add(PurchasedCourseFragment.newInstance(PurchasedCourseFragment.TAB_EXP))

        tabStringList.add(getString(R.string.purchased_page_all))
        tabStringList.add(getString(R.string.purchased_page_exp))
    }

    override fun bindTabIndicator() {
        // When tabBar is null, no indicator is bound and this method does nothing.
        tabBar?.let {
            TabIndicatorUtil.initTabIndicator(context, tabStringList.toTypedArray(), tabFragments.toTypedArray(), it, viewPager)
        }
    }
}
