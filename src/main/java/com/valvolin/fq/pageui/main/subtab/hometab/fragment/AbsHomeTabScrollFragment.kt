/*
 * Tints the home screen's top bar and two tab titles between a normal palette and a VIP palette as
 * the user swipes the tab ViewPager, where index CHECK_TAB_ICON_POSITION - 5 (1) is the VIP tab
 * and index 0 is the hot-post tab. initParam must run first to load every colour. When a drag
 * starts, onPageScrollStateChanged records the current page. onPageScrolled then uses that page to
 * decide the swipe direction and blends colours by positionOffset. At SCROLL_STATE_IDLE,
 * checkTopTabPlaceStyle snaps everything to the final tab's colours and updates the status bar and
 * the pull-refresh header.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.fragment

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.tabnavigator.GravityLeftScaleTransitionPagerTitleView as HomeTabScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder

abstract class AbsHomeTabScrollFragment : AbsHomeTabFragment() {

    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING; both settling and idle reset it to
     * false.
     */
    private var isViewPagerScrolling = false

    /**
     * Colour ints stay 0 until initParam resolves them, so the style methods need initParam to
     * have run first.
     */
    var tabTextColorNormalSelect = 0
    var tabTextColorVip = 0
    var tabTextColorVipSelect = 0
    var topBGColorNormal = 0
    var topBgColorVip = 0
    var topImageColorNormal = 0
    var topImageColorVip = 0

    /**
     * Every use goes through ?., so text tinting is silently skipped while these are null.
     */
    var vipLeftTabTextView: HomeTabScaleTransitionPagerTitleView? = null
    var vipTabTextView: HomeTabScaleTransitionPagerTitleView? = null

    private var lastPositionOffsetPixels = -1
    /**
     * Pager item shown when the last drag began, or -1 before any drag or when the pager view is
     * missing. Only a drag updates it, so a scroll without a drag is judged against the last
     * recorded value.
     */
    private var prepareScrollingPosition = -1

    private var onPageScrollStateChangedState = -1


    fun changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay: Boolean = false) {
        homeVipTabFragment?.changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay)
    }

    /**
     * Only tabs 0 and 1 have a child fragment to scroll, and any other index does nothing.
     */
    private fun scrollTop() {
        when (currentTabIndex) {
            CHECK_TAB_ICON_POSITION - 6 -> {
                homePageHotPostFragment?.seekToScreenTop()
            }
            CHECK_TAB_ICON_POSITION - 5 -> {
                homeVipTabFragment?.seekToScreenTop()
            }
        }
    }

    /**
     * refreshType is passed through unchanged: seekToScreenTop sends 2 and seekToScreenTopAuto
     * sends 1.
     */
    private fun scrollTopAndRefresh(refreshType: Int = 1) {
        XbLog.d(TAG, "scrollTopAndRefresh currentTabIndex=${currentTabIndex}")
        when (currentTabIndex) {
            CHECK_TAB_ICON_POSITION - 6 -> {
                homePageHotPostFragment?.seekToScreenTopAndRefresh(refreshType)
            }
            CHECK_TAB_ICON_POSITION - 5 -> {
                homeVipTabFragment?.seekToScreenTopAndRefresh(refreshType)
            }
        }
    }

    /**
     * smartRefreshLayout头布局的背景样式
     */
    fun checkPullRefreshHeaderBgStyle() {
        checkActivityValid {
            // Styles the VIP child's refresh header only once that fragment is attached, passing
            // whether the VIP tab is current.
            if (homeVipTabFragment?.isAdded == true) {
                homeVipTabFragment?.setSmartRefreshVipStyle(currentTabIndex == CHECK_TAB_ICON_POSITION - 5)
            }
        }
    }

    fun checkStatusBarStyle() {
        checkActivityValid {
            // Passes false on the VIP tab, whose bar uses topBgColorVip, and true on every other
            // tab.
            if (currentTabIndex == CHECK_TAB_ICON_POSITION - 5) {
                StatusBarUtil.darkMode(it, false)
            } else {
                StatusBarUtil.darkMode(it, true)
            }
        }
    }


    fun checkTabTxtViewStyle() {

        checkActivityValid {
            // On the VIP tab the two titles get different VIP shades. Elsewhere both share
            // tabTextColorNormalSelect.
            if (CHECK_TAB_ICON_POSITION - 5 == currentTabIndex) {
                vipTabTextView?.setTextColor(tabTextColorVipSelect)
                vipLeftTabTextView?.setTextColor(tabTextColorVip)
            } else {
                vipTabTextView?.setTextColor(tabTextColorNormalSelect)
                vipLeftTabTextView?.setTextColor(tabTextColorNormalSelect)
            }
        }

    }

    fun checkTopTabPlaceStyle() {
        // Sets end-state colours with no blending and fixes whatever colour the last
        // onPageScrolled call left behind, because that method skips offset 0.
        checkActivityValid {
            // 会员tab
            if (CHECK_TAB_ICON_POSITION - 5 == currentTabIndex) {
                requireView().findViewById<View>(R.id.view_status)?.setBackgroundColor(topBgColorVip)
                requireView().findViewById<ConstraintLayout>(R.id.layout_tab)?.setBackgroundColor(topBgColorVip)
                requireView().findViewById<AppCompatImageView>(R.id.iv_search)?.setColorFilter(topImageColorVip)
                requireView().findViewById<AppCompatImageView>(R.id.iv_message)?.setColorFilter(topImageColorVip)
            } else {
                requireView().findViewById<View>(R.id.view_status)?.setBackgroundColor(topBGColorNormal)
                requireView().findViewById<ConstraintLayout>(R.id.layout_tab)?.setBackgroundColor(topBGColorNormal)
                requireView().findViewById<AppCompatImageView>(R.id.iv_search)?.setColorFilter(topImageColorNormal)
                requireView().findViewById<AppCompatImageView>(R.id.iv_message)?.setColorFilter(topImageColorNormal)
            }

            // 文字模块
            checkTabTxtViewStyle()
            // 状态栏
            checkStatusBarStyle()
            //smart refresh
            checkPullRefreshHeaderBgStyle()
        }
    }

    override fun initListener() {
        super.initListener()
        // A double tap on the tab bar scrolls the current child to the top without refreshing.
        requireView().findViewById<ConstraintLayout>(R.id.layout_tab)?.doubleClick {
            scrollTop()
        }
    }

    override fun initParam() {
        super.initParam()
        // Resolved once against the application context, so they do not follow later theme changes
        // of the activity.
        topBGColorNormal = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_white)
        topBgColorVip = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g1)
        tabTextColorNormalSelect = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g1)
        tabTextColorVip = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_8D7E4E)
        tabTextColorVipSelect = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_FFE281)

        topImageColorNormal = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_black)
        topImageColorVip = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_FDE7D2)
    }

    override fun initTabAndFragments() {
        super.initTabAndFragments()
        // Cleared after super's work, and nothing here assigns them again.
        vipTabTextView = null
        vipLeftTabTextView = null
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        XbLog.d(TAG, "onPageScrollStateChanged state=${state} currentItem=${requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.currentItem}")
        isViewPagerScrolling = state == ViewPager.SCROLL_STATE_DRAGGING
        when (state) {
            // Idle is the only state that applies final styles. Without it the bar could stay at a
            // partly blended colour.
            ViewPager.SCROLL_STATE_IDLE -> {
                checkTopTabPlaceStyle()
            }
            ViewPager.SCROLL_STATE_DRAGGING -> {
                // Records the page the finger starts on. onPageScrolled compares this with
                // position to tell the swipe direction.
                prepareScrollingPosition = requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.currentItem ?: -1
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)

        XbLog.d(TAG, "onPageScrolled position=$position prepareScrollingPosition=${prepareScrollingPosition} positionOffset=${positionOffset} positionOffsetPixels=${positionOffsetPixels}")

        // An offset of exactly 0 means a page sits fully in place, so nothing is blended and the
        // idle handler finishes the styling.
        if (positionOffset != 0f) {

            var evaluate = 0
            var evaluateImg = 0
            var checkPosition = 0
            val targetPosition: Int
            // ViewPager reports the left page of the visible pair. Matching the drag start means
            // the swipe moves right, toward position + 1. Example: dragging from 1 to 2 at offset
            // 0.3 gives 30% of the way from VIP to normal colours.
            if (prepareScrollingPosition == position) {
                targetPosition = position + 1

                when {
                    position == CHECK_TAB_ICON_POSITION - 5 -> {
                        evaluate = ArgbEvaluatorHolder.eval(positionOffset, topBgColorVip, topBGColorNormal)
                        evaluateImg = ArgbEvaluatorHolder.eval(positionOffset, topImageColorVip, topImageColorNormal)
                    }
                    targetPosition == CHECK_TAB_ICON_POSITION - 5 -> {
                        evaluate = ArgbEvaluatorHolder.eval(positionOffset, topBGColorNormal, topBgColorVip)
                        evaluateImg = ArgbEvaluatorHolder.eval(positionOffset, topImageColorNormal, topImageColorVip)
                    }
                }
                checkPosition = position    //准备往targetPosition方向滑动
            } else {
                // Otherwise the drag began on position + 1 and is moving left, so offset falls
                // from 1 to 0. Example: dragging from 2 to 1 at offset 0.3 gives a colour 70% of
                // the way toward VIP.
                checkPosition = position + 1
                targetPosition = position
                when {
                    targetPosition == CHECK_TAB_ICON_POSITION - 5 -> {
                        evaluate = ArgbEvaluatorHolder.eval(positionOffset, topBgColorVip, topBGColorNormal)
                        evaluateImg = ArgbEvaluatorHolder.eval(positionOffset, topImageColorVip, topImageColorNormal)
                    }
                    checkPosition == CHECK_TAB_ICON_POSITION - 5 -> {
                        evaluate = ArgbEvaluatorHolder.eval(positionOffset, topBGColorNormal, topBgColorVip)
                        evaluateImg = ArgbEvaluatorHolder.eval(positionOffset, topImageColorNormal, topImageColorVip)
                    }
                }
            }

            XbLog.d(TAG, "onPageScrolled evaluate=${evaluate} ")
            // Stays 0 when neither page of the pair is the VIP tab, so the bar keeps its current
            // colour.
            if (evaluate != 0) {
                requireView().findViewById<View>(R.id.view_status)?.setBackgroundColor(evaluate)
                requireView().findViewById<ConstraintLayout>(R.id.layout_tab)?.setBackgroundColor(evaluate)
            }
            if (evaluateImg != 0) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_search)?.setColorFilter(evaluateImg)
                requireView().findViewById<AppCompatImageView>(R.id.iv_message)?.setColorFilter(evaluateImg)
            }

            // Blends both titles from VIP toward normal as offset grows, and toward VIP as offset
            // shrinks.
            val leaveVipTabToRight = {
                val evaluateTabColor = ArgbEvaluatorHolder.eval(positionOffset, tabTextColorVipSelect, tabTextColorNormalSelect)
                vipTabTextView?.setTextColor(evaluateTabColor)

                val evaluateLeftTabColor = ArgbEvaluatorHolder.eval(positionOffset, tabTextColorVip, tabTextColorNormalSelect)
                vipLeftTabTextView?.setTextColor(evaluateLeftTabColor)
            }

            val leaveVipTabToLeft = {
                val evaluateTabColor = ArgbEvaluatorHolder.eval(positionOffset, tabTextColorNormalSelect, tabTextColorVipSelect)
                vipTabTextView?.setTextColor(evaluateTabColor)

                val evaluateLeftTabColor = ArgbEvaluatorHolder.eval(positionOffset, tabTextColorNormalSelect, tabTextColorVip)
                vipLeftTabTextView?.setTextColor(evaluateLeftTabColor)
            }
            when {
                // Picks the lambda by direction and by whether offset rises or falls. Leaving VIP
                // rightward uses a rising offset. Reaching VIP leftward uses a falling offset, so
                // the same blend runs in reverse.
                checkPosition == CHECK_TAB_ICON_POSITION - 5 -> {
                    if (targetPosition > checkPosition) {
                        leaveVipTabToRight.invoke()
                    } else if (targetPosition < checkPosition) {
                        leaveVipTabToLeft.invoke()
                    }
                }
                targetPosition == CHECK_TAB_ICON_POSITION - 5 -> {
                    if (targetPosition > checkPosition) {
                        leaveVipTabToLeft.invoke()
                    } else if (targetPosition < checkPosition) {
                        leaveVipTabToRight.invoke()
                    }
                }
            }

        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
    }

    fun onScrollEvent(event: MotionEvent?) {
        // Touch events are forwarded only while the VIP tab is current.
        if (currentTabIndex == CHECK_TAB_ICON_POSITION - 5) {
            homeVipTabFragment?.onScrollEvent(event)
        }
    }

    override fun seekToScreenTop() {
        // Scrolls the current child to the top and refreshes with type 2.
        scrollTopAndRefresh(2)
    }

    fun seekToScreenTopAuto() {
        scrollTopAndRefresh(1)
    }

    companion object {
        const val CHECK_TAB_ICON_POSITION = 6
    }

}
