/*
 * Hosts four home sub-tabs in a horizontal pager and keeps the selected index, the child fragments
 * and their titles in step. initView sizes the status bar view and builds the pager; initListener
 * routes page changes to onViewPageSelected, which updates currentTabIndex and the live indicator.
 * Visibility changes, page-name lookups and scroll-to-top requests go to the child that
 * currentTabIndex selects. The live indicator is a Lottie view shown only while a tab other than
 * TAB_LIVE is selected and the host activity returns live data.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment

import android.os.Parcelable
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.live.fragment.LiveHomeFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.hotspot.HotspotContainerFragment
import com.valvolin.fq.pageui.main.subtab.opportunityv2.OpportunityTabFragment
import com.valvolin.fq.pageui.main.subtab.teacher.TeacherTabFragment
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendFragment
import com.valvolin.fq.util.TabIndicatorUtil.initGravityLeftTabIndicator
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import com.badoo.mobile.util.WeakHandler

abstract class AbsMainTabFragment() : ExposureStatisticExtendFragment<Any, BasePresenter<Any>>(), ISeekToScreenTopView,
    ISeekToScreenTopAndRefresh {
    val TAG = "MainTabFragment"

    /**
     * Index into tabFragments and tabStringList; it starts on TAB_OPPORTUNITY and initViewPager
     * moves the pager to whatever value it holds when the pager is built.
     */
    var currentTabIndex = TAB_OPPORTUNITY
    /**
     * Entries are added in the order of the TAB_ constants, so each constant doubles as a list
     * index.
     */
    var tabFragments: MutableList<BaseEventFragment> = ArrayList()
    var tabStringList: MutableList<String> = ArrayList()
    /**
     * Set once the pager has been built; combined with a non-null adapter it makes initViewPager
     * return early.
     */
    private var isViewPagerInit = false

    companion object {
        /** 首页机会tab */
        const val TAB_OPPORTUNITY = 0

        /** 首页直播tab */
        const val TAB_LIVE = 1

        /** 首页老师tab */
        const val TAB_TEACHER = 2

        /** 首页热点tab */
        const val TAB_HOTSPOT = 3
    }

    /**
     * Pending callbacks and messages on this handler are removed in onDestroy.
     */
    val weakHandler: WeakHandler = WeakHandler()

    override fun initParam() {
        super.initParam()
    }

    override fun getLayoutId(): Int {
        return 2131558642
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById<View>(R.id.view_status_bar))
        initViewPager()
    }

    /**
     * Passes the visible hint on to the selected child only, and only once that child is added and
     * is a BaseFragment.
     */
    override fun onVisible() {
        XbLog.v(TAG, "onVisible")
        super.onVisible()
        val fragment = tabFragments.getOrNull(currentTabIndex)
        if (fragment != null && fragment.isAdded && fragment is BaseFragment<*, *>) {
            fragment.setUserVisibleHint(true)
        }
    }

    /**
     * Mirrors onVisible, so the selected child is told it is hidden when this container is.
     */
    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")
        val fragment = tabFragments.getOrNull(currentTabIndex)
        if (fragment != null && fragment.isAdded && fragment is BaseFragment<*, *>) {
            fragment.setUserVisibleHint(false)
        }
    }

    override fun initListener() {
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Every page change goes through onViewPageSelected, which keeps currentTabIndex and
            // the live indicator current.
            override fun onPageSelected(position: Int) {
                onViewPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun initViewPager() {
        // This guard stops a second call on the same view from clearing and rebuilding the tab
        // fragments and adapter.
        if (isViewPagerInit && requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.adapter != null) {
            return
        }
        isViewPagerInit = true

        // Order here must match the TAB_ constants, the title array and the indicator labels,
        // because all four are matched by position.
        tabFragments.clear()
        tabFragments.add(OpportunityTabFragment())
        tabFragments.add(LiveHomeFragment())
        tabFragments.add(TeacherTabFragment())
        tabFragments.add(HotspotContainerFragment())

        tabStringList.clear()
        tabStringList.addAll(StringUtils.getStringArray(R.array.main_tab_sub_tab))

        // With four tabs the limit is 3, so every page stays attached while the user swipes.
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.offscreenPageLimit = tabFragments.size - 1

        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            // Returns the instance already held in tabFragments, so calls on list entries reach
            // the fragment the pager shows.
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }


            override fun saveState(): Parcelable? {
                return null
            }
        }

        // The trailing lambda gets the clicked tab index and reports that tab's title to
        // StatisticManager.
        initGravityLeftTabIndicator(
            context,
            tabStringList.toTypedArray(),
            tabFragments.toTypedArray(),
            requireView().findViewById<MagicIndicator>(R.id.tab_bar)!!,
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager),
            20f
        ) {
            // Bounds check so an index outside the title list is not looked up or reported.
            if (it >= 0 && tabStringList.size > it) {
                val title = tabStringList[it]
                StatisticManager.feedTabClick(title)
            }
        }

        // 切换到当前tab
        val viewPager = requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
        // Moves the pager to currentTabIndex only when it is on another page, e.g. after
        // currentTabIndex was changed before the view was built.
        if ((viewPager == null || viewPager.currentItem != currentTabIndex)) {
            viewPager?.setCurrentItem(currentTabIndex)
        }
    }


    /**
     * True only when the activity is an AbsMainActivity that reports page 0 as current and this
     * pager's currentItem equals pageIndex; in every other case it returns false.
     */
    fun isViewPagerCurrent(pageIndex: Int = -1): Boolean {
        val context = getActivity() ?: return false
        if (context is AbsMainActivity && context.isViewPagerCurrent(0)) {
            val viewPager = requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            XbLog.v(TAG, "isViewPagerCurrent AbsMainTabFragment pageIndex=$pageIndex viewPagerCurrent=${viewPager?.currentItem}")
            return viewPager != null && viewPager.currentItem == pageIndex
        }
        return false
    }

    /**
     * viewPager选中
     */
    open fun onViewPageSelected(position: Int) {
        // Wraps the position by the title count, e.g. position 5 with four titles gives 1
        // (TAB_LIVE); with no titles the position is used unchanged.
        currentTabIndex = if (tabStringList.size > 0) {
            position % tabStringList.size
        } else {
            position
        }
        updateLiveIngStatus(getCurrentLivingData())
    }

    /**
     * Returns null unless the activity is an XbMainActivity that is not finishing.
     */
    fun getCurrentLivingData(): LiveListItemDataModel? {
        val context = getActivity()
        if (context != null && context is XbMainActivity && !context.isFinishing) {
            return (context as XbMainActivity).getCurrentLivingData()
        }
        return null
    }

    /**
     * Reports the page name of the selected child when it is a BaseFragment and otherwise falls
     * back to the inherited name.
     */
    override fun getFragmentPageName(): String? {
        if (checkActivityValid()) {
            val adapter = requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.adapter
            if (adapter != null && adapter is FragmentStatePagerAdapter) {
                val item = adapter.getItem(currentTabIndex)
                val currentFragment = if (item is BaseFragment<*, *>) item else null
                if (currentFragment != null) {
                    return currentFragment.getFragmentPageName()
                }

            }
        }

        return super.getFragmentPageName()
    }

    /**
     * Scrolls every child that implements ISeekToScreenTopView, not only the selected one.
     */
    override fun seekToScreenTop() {
        XbLog.v(TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            for (fragment in tabFragments) {
                if (fragment is ISeekToScreenTopView) {
                    fragment.seekToScreenTop()
                }
            }
        }
    }

    /**
     * Only the selected child gets the refresh request; every other child that supports it is just
     * scrolled to the top.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$requestType")
        if (tabFragments.isNotEmpty()) {
            for ((index, fragment) in tabFragments.withIndex()) {
                if (index == currentTabIndex) {
                    if (fragment is ISeekToScreenTopAndRefresh) {
                        fragment.seekToScreenTopAndRefresh(requestType, refreshType)
                    }
                } else {
                    if (fragment is ISeekToScreenTopView) {
                        fragment.seekToScreenTop()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes all pending callbacks and messages on weakHandler once the fragment is
        // destroyed.
        weakHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 直播中状态更新
     */
    fun updateLiveIngStatus(currentLivingData: LiveListItemDataModel?) {
        XbLog.v(TAG, "updateLiveIngStatus")
        val liveingView = requireView().findViewById<LottieAnimationView>(R.id.iv_liveing)
        // Shows the indicator only away from TAB_LIVE with live data present, e.g. tab 0 with data
        // shows it, while tab 1 or null data hides it.
        if (currentTabIndex != TAB_LIVE && currentLivingData != null) {
            // Views are touched only when the indicator is not yet visible, so repeated calls do
            // not restart the animation.
            if (liveingView == null || liveingView.visibility != View.VISIBLE) {
                requireView().findViewById<View>(R.id.view_bg_living)?.setVisible()
                liveingView?.setVisible()
                // Loads the animation asset and starts it only when it is not already running.
                if (liveingView != null && !liveingView.isAnimating) {
                    liveingView?.setAnimation("xb_course_tab_live_anim.json")
                    liveingView?.playAnimation()
                }
            }
        } else {
            // Hides the views and stops the animation only when the indicator is currently
            // visible.
            if (liveingView == null || liveingView.visibility == View.VISIBLE) {
                liveingView?.setGone()
                requireView().findViewById<View>(R.id.view_bg_living)?.setGone()
                cancelLiveAnim()
            }
        }
    }

    /**
     * Cancels the animation if it is running, then clears it and removes its animator and
     * composition-loaded listeners.
     */
    fun cancelLiveAnim() {
        val liveingView = requireView().findViewById<LottieAnimationView>(R.id.iv_liveing)
        if (liveingView != null && liveingView.isAnimating) {
            liveingView?.cancelAnimation()
        }
        liveingView?.clearAnimation()
        liveingView?.removeAllAnimatorListeners()
        liveingView?.removeAllLottieOnCompositionLoadedListener()
    }
}
