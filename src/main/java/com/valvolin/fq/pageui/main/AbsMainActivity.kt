package com.valvolin.fq.pageui.main

import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.ui.maintab.adapter.MainTabPagerAdapter
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.ScrollControlViewPager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.fq.R
import java.lang.ref.WeakReference

/**
 * The home screen's tab host: a pager of the four main tabs (0 home, 1 quotation, 2 community,
 * 3 mine, see MainTabPagerAdapter) under a bottom bar of four tab buttons. Tapping the tab that is
 * already shown scrolls its page to the top; while the home tab shows its refresh icon (the feed
 * was scrolled down), tapping it also refreshes the feed.
 */
abstract class AbsMainActivity : BaseActivity<Any, BasePresenter<Any>>() {

    companion object {
        const val TAB_HOME = 0
        const val TAB_QUOTATION = 1
        const val TAB_COMMUNITY = 2
        const val TAB_MINE = 3

        private var shownActivity: WeakReference<AbsMainActivity>? = null

        /** Puts the home tab button of the open home screen (if any) back to its normal icon. */
        @JvmStatic
        fun resetTabState() {
            shownActivity?.get()?.switchHomeTabIcon(false)
        }
    }

    var viewPager: ScrollControlViewPager? = null
    var pagerAdapter: MainTabPagerAdapter? = null
    private var tabViews: List<AppCompatTextView?> = emptyList()

    /** True while the home tab button shows the refresh icon. */
    var isTabIconRefreshType = false
        private set

    override fun getLayoutId(): Int = R.layout.activity_xb_main

    override fun initView() {
        shownActivity = WeakReference(this)
        viewPager = findViewById(R.id.view_pager)
        tabViews = listOf(
            findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_quotation),
            findViewById(R.id.tv_tab_community), findViewById(R.id.tv_tab_mine)
        )
        pagerAdapter = MainTabPagerAdapter(supportFragmentManager, arrayListOf(TAB_HOME, TAB_QUOTATION, TAB_COMMUNITY, TAB_MINE))
        viewPager?.setScrollble(false)
        // Every tab stays alive while the user moves between them.
        viewPager?.offscreenPageLimit = tabViews.size - 1
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabSelected(position)
            }
        })
        updateTabSelected(viewPager?.currentItem ?: TAB_HOME)
    }

    override fun initListener() {
        super.initListener()
        tabViews.forEachIndexed { index, view -> view?.setOnClickListener { onTabClick(index) } }
    }

    fun isViewPagerCurrent(index: Int): Boolean {
        return viewPager?.currentItem == index
    }

    /** Shows the main tab at [index] (0 to 3); other values are ignored. */
    fun switchTab(index: Int) {
        if (index < 0 || index >= (pagerAdapter?.count ?: 0)) return
        if (viewPager?.currentItem != index) {
            viewPager?.setCurrentItem(index, false)
        }
    }

    /** [isRefresh] true: the home tab button shows the refresh icon; false: its normal icon. */
    open fun switchHomeTabIcon(isRefresh: Boolean) {
        isTabIconRefreshType = isRefresh
        tabViews.getOrNull(TAB_HOME)?.setCompoundDrawablesWithIntrinsicBounds(
            0, if (isRefresh) R.drawable.ic_main_tab_refresh else R.drawable.selector_main_tab_icon, 0, 0
        )
    }

    private fun onTabClick(index: Int) {
        if (isViewPagerCurrent(index)) {
            val fragment = pagerAdapter?.getFragment(index)
            if (index == TAB_HOME && isTabIconRefreshType && fragment is ISeekToScreenTopAndRefresh) {
                fragment.seekToScreenTopAndRefresh(HttpRequestType.LIST_REFRESH)
                switchHomeTabIcon(false)
            } else if (fragment is ISeekToScreenTopView) {
                fragment.seekToScreenTop()
            }
        } else {
            switchTab(index)
        }
    }

    private fun updateTabSelected(position: Int) {
        tabViews.forEachIndexed { index, view -> view?.isSelected = index == position }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shownActivity?.get() === this) {
            shownActivity = null
        }
    }
}
