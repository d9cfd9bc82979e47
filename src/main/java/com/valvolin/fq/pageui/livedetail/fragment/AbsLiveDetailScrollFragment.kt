/*
 * Keeps a floating tab bar (description, shopping cart, recommend) in step with a scrolling
 * live-detail card list. After each list refresh, checkTabLayoutDisplay works out which sections
 * exist and gives each a slot index. Taps go through onClickTabIndicator, which sends a statistic,
 * scrolls to the section and switches the highlight. While scrolling, TabScrollListener shows or
 * hides the floating bar by the in-list tab row's position and moves the highlight as section
 * headers cross the bar's offset. tabFloatCurrentIndex records the highlighted slot, and the
 * switch helpers compare against it before it is updated.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.ktex.click
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

abstract class AbsLiveDetailScrollFragment : AbsLiveDetailFragment() {
    /**
     * Distance in pixels from the list top, 44dp after initParam. When the in-list tab row's top
     * is at or above it, the row counts as covered and the floating bar is shown.
     */
    var layoutTabY = 0
    /**
     * Used both to place a section header when jumping to it and as the line a header's top must
     * reach for its tab to become current. It equals layoutTabY, so a jumped-to header lands
     * exactly on the switch threshold.
     */
    var tabYOffset = 0
    var layoutTab: View? = null
    var tvTabDesc: TextView? = null
    var tvTabShoppingCart: TextView? = null
    var tvTabRecommend: TextView? = null
    var tabViewLine: View? = null
    var tabShoppingCartViewLine: View? = null
    var tabRecommendViewLine: View? = null
    var screenWidth = 0
    var tabIndicatorWidth = 0
    var isDisplayTabLayout = false

    companion object {
        //直播详情： 描述、购物车、推荐
        const val TAB_DESC = 0
        const val TAB_SHOPPING_CART = 1
        const val TAB_RECOMMEND = 2
    }

    /**
     * Slot of the description tab: 0, and no shown code changes it.
     */
    var tabDescIndex = TAB_DESC
    override fun initParam() {
        super.initParam()
        statusBarHeight = DisplayUtils.getStatusHeight(context)
        layoutTabY = DisplayUtils.dipToPx(context, 44f)
        DisplayUtils.dipToPx(context, 49.5f)
        tabYOffset = layoutTabY
        screenWidth = DisplayUtils.getScreenWidth(context)
        tabIndicatorWidth = DisplayUtils.dipToPx(context, 30f)
    }

    override fun initView(view: View) {
        super.initView(view)
        layoutTab = view.findViewById(R.id.rl_tab_indicator_container)
        tvTabDesc = view.findViewById(R.id.tv_tab_desc)
        tvTabShoppingCart = view.findViewById(R.id.tv_shopping_cart)
        tvTabRecommend = view.findViewById(R.id.tv_recommend)
        tabViewLine = view.findViewById(R.id.view_line)
        tabShoppingCartViewLine = view.findViewById(R.id.view_line_2)
        tabRecommendViewLine = view.findViewById(R.id.view_line_3)
    }

    override fun initListener() {
        super.initListener()
        recyclerView.addOnScrollListener(TabScrollListener())
        // A 0 spec is UNSPECIFIED with no size, so each tab text gets its natural measured size
        // before layout.
        tvTabDesc?.measure(0, 0)
        tvTabShoppingCart?.measure(0, 0)
        tvTabRecommend?.measure(0, 0)
        tvTabDesc?.click {
            onClickTabIndicator(TAB_DESC)
        }
        tvTabShoppingCart?.click {
            onClickTabIndicator(TAB_SHOPPING_CART)
        }
        tvTabRecommend?.click {
            onClickTabIndicator(TAB_RECOMMEND)
        }
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        checkTabLayoutDisplay()
    }

    /**
     * A missing data holder counts as having neither section. For example, no cart but recommend
     * present gives tabCount 2, cart slot -1 and recommend slot 1. Neither present gives tabCount
     * 1 and leaves the slot indices unchanged.
     */
    fun checkTabLayoutDisplay() {
        val isContainerShoppingCart: Boolean = liveDetailPageDataHolder?.isContainerShoppingCart() ?: false
        val isContainerRecommend: Boolean = liveDetailPageDataHolder?.isContainerRecommend() ?: false

        if (isContainerShoppingCart || isContainerRecommend) {
            isDisplayTabLayout = true
            tabCount = if (isContainerShoppingCart && isContainerRecommend) {
                3
            } else {
                2
            }

            tvTabShoppingCart?.visibility = if (isContainerShoppingCart) View.VISIBLE else View.GONE
            tvTabRecommend?.visibility = if (isContainerRecommend) View.VISIBLE else View.GONE

            tabShoppingCartIndex = if (isContainerShoppingCart) {
                1
            } else {
                -1
            }
            // Recommend takes slot 2 only when the cart holds slot 1; otherwise it moves up to 1,
            // and -1 marks it absent.
            tabRecommendIndex = if (isContainerShoppingCart && isContainerRecommend) {
                2
            } else if (isContainerRecommend) {
                1
            } else {
                -1
            }
        } else {
            tabCount = 1
            isDisplayTabLayout = false
        }
    }

    /**
     * The >= 0 checks stop an absent tab (slot -1) from matching a clickIndex of -1.
     */
    fun onTabIndicatorChanged(clickIndex: Int) {
        if (tabFloatCurrentIndex == clickIndex) return
        tabViewLine?.visibility = if (clickIndex == tabDescIndex) View.VISIBLE else View.GONE
        tabShoppingCartViewLine?.visibility =
            if (clickIndex == tabShoppingCartIndex && tabShoppingCartIndex >= 0) View.VISIBLE else View.GONE
        tabRecommendViewLine?.visibility =
            if (clickIndex == tabRecommendIndex && tabRecommendIndex >= 0) View.VISIBLE else View.GONE
    }


    /**
     * Slots of the cart and recommend tabs among the visible tabs, -1 when absent. The defaults
     * assume all three tabs until checkTabLayoutDisplay runs.
     */
    var tabShoppingCartIndex = 1
    var tabRecommendIndex = 2

    /**
     * A negative index leaves the text selection untouched.
     */
    fun updateTabIndicatorUi(index: Int) {
        XbLog.d(TAG, "updateTabIndicatorUi index=$index")
        if (tabFloatCurrentIndex == index) return
        if (index >= 0) {
            tvTabDesc?.isSelected = index == tabDescIndex
            tvTabShoppingCart?.isSelected = index == tabShoppingCartIndex && tabShoppingCartIndex >= 0
            tvTabRecommend?.isSelected = index == tabRecommendIndex && tabRecommendIndex >= 0
        }
    }

    /**
     * Both helpers return early when their argument equals tabFloatCurrentIndex, so they must run
     * before that field is updated here. Reversing the order would leave the underline and text
     * selection stale.
     */
    fun onSwitchTabIndicator(clickIndex: Int) {
        if (tabFloatCurrentIndex == clickIndex) return
        onTabIndicatorChanged(clickIndex)
        updateTabIndicatorUi(clickIndex)
        tabFloatCurrentIndex = clickIndex
    }

    /**
     * Holds a slot index, not a TAB_* constant.
     */
    var tabFloatCurrentIndex = tabDescIndex
    var tabCount = 3

    /**
     * Tab taps from cards inside the list carry the TAB_* constant as the first argument; a
     * missing or non-Int argument is ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_LIVE_DETAIL_TAB_CLICK) {
            val clickIndex = arg.getOrNull(0) as? Int
            if (clickIndex != null) {
                onClickTabIndicator(clickIndex)
            }
        }
    }

    /**
     * Only the text selection returns to description. The underlines and tabFloatCurrentIndex keep
     * their values, and nothing changes if description is already current.
     */
    fun resetTabIndicatorLayout() {
        updateTabIndicatorUi(tabDescIndex)
        layoutTab?.visibility = View.GONE
    }

    /**
     * Takes a TAB_* constant, not a slot index. An unknown constant or a negative section position
     * scrolls nowhere.
     */
    fun scrollToTab(tab: Int){
        val targetPosition = when (tab) {
            TAB_DESC -> {
                tabDescPosition
            }
            TAB_SHOPPING_CART -> {
                tabShoppingCartPosition
            }
            TAB_RECOMMEND -> {
                tabRecommendPosition
            }
            else -> {
                -1
            }
        }
        if (targetPosition >= 0){
            // Puts the section's first item tabYOffset pixels below the list top, right on the
            // threshold the scroll listener checks.
            mLinearLayoutManager.scrollToPositionWithOffset(targetPosition, tabYOffset)
            recyclerView.measure(0, 0)
        }
    }

    abstract override fun onPostLiveSubscribeResult(isSuccess: Boolean, liveSn: String?, position: Int, statusError: StatusError?)

    inner class TabScrollListener : RecyclerView.OnScrollListener(){
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Without the bar view or a known tab row position, the section tracking below is
            // skipped too.
            if (layoutTab == null || layoutTabPosition < 0) {
                return
            }
            val firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition()
            XbLog.d(TAG, "onScrolled firstVisiblePosition=$firstVisiblePosition, lastVisiblePosition=$lastVisiblePosition==============")
            if (firstVisiblePosition <= layoutTabPosition && layoutTabPosition <= lastVisiblePosition) {
                val tabView = mLinearLayoutManager.findViewByPosition(layoutTabPosition)
                if (tabView != null) {
                    val top = tabView.top
                    XbLog.d(TAG, "onScrolled getTop=$top, layoutTabY=$layoutTabY======== ")
                    // Example: with layoutTabY at 44dp, a tab row top at 40dp shows the bar;
                    // scrolling back so the top is at 50dp hides it through
                    // resetTabIndicatorLayout.
                    if (top <= layoutTabY) {
                        if (layoutTab?.visibility != View.VISIBLE) {
                            XbLog.d(TAG, "onScrolled getTop <= layoutTabY layoutTab visible")
                            layoutTab?.visibility = View.VISIBLE
                        } else {
                            XbLog.d(TAG, "onScrolled layoutTab already visible, so do nothing")
                        }
                    } else {
                        if (layoutTab?.visibility == View.VISIBLE) {
                            XbLog.d(TAG, "onScrolled mLayoutTab gone")
                            resetTabIndicatorLayout()
                        }
                    }
                } else {
                    XbLog.d(TAG, "onScrolled tabView= null")
                }
            } else {
                // A tab row before the first visible item has scrolled off the top, which the
                // branch above never handles, so the bar is shown here.
                if (firstVisiblePosition > layoutTabPosition) {
                    if (layoutTab?.visibility != View.VISIBLE) {
                        XbLog.d(TAG, "onScrolled layoutTab not be looked, bug not visible, set visible")
                        layoutTab?.visibility = View.VISIBLE
                    }
                }
            }


            // A header at or above tabYOffset makes its tab current; when it drops below again
            // while its tab is current, the highlight falls back. Cart is checked before
            // recommend, so if both headers are past the line in one callback, recommend ends up
            // current.
            if (firstVisiblePosition <= tabShoppingCartPosition && tabShoppingCartPosition <= lastVisiblePosition) {
                val tabView = mLinearLayoutManager.findViewByPosition(tabShoppingCartPosition)
                if (tabView != null) {
                    if (tabView.top <= tabYOffset) {
                        onSwitchTabIndicator(tabShoppingCartIndex)
                    } else {
                        if (tabFloatCurrentIndex == tabShoppingCartIndex) {
                            onSwitchTabIndicator(tabDescIndex)
                        }
                    }
                }
            }

            if (firstVisiblePosition <= tabRecommendPosition && tabRecommendPosition <= lastVisiblePosition) {
                val tabView = mLinearLayoutManager.findViewByPosition(tabRecommendPosition)
                if (tabView != null) {
                    if (tabView.top <= tabYOffset) {
                        onSwitchTabIndicator(tabRecommendIndex)
                    } else {
                        if (tabFloatCurrentIndex == tabRecommendIndex) {
                            // Falling back from recommend goes to the cart tab when it exists,
                            // otherwise to description.
                            if (tabShoppingCartIndex >= 0) {
                                onSwitchTabIndicator(tabShoppingCartIndex)
                            } else {
                                onSwitchTabIndicator(tabDescIndex)
                            }
                        }
                    }
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            XbLog.d(TAG, "onScrollStateChanged newState=$newState ======= ")
        }
    }

    /**
     * Converts a TAB_* constant to its slot. The statistic is sent on every call, with a null name
     * for an unknown constant; only a tab that has a slot scrolls and switches.
     */
    fun onClickTabIndicator(tab: Int){
        var tabIndex = -1
        var tabName: String? = null
        when(tab){
            TAB_DESC -> {
                tabIndex = tabDescIndex
                tabName = XbBaseApplication.INSTANCE.getString(R.string.live_detail_tab_desc)
            }
            TAB_SHOPPING_CART -> {
                tabIndex = tabShoppingCartIndex
                tabName = XbBaseApplication.INSTANCE.getString(R.string.live_detail_tab_shopping_cart)
            }
            TAB_RECOMMEND -> {
                tabIndex = tabRecommendIndex
                tabName = XbBaseApplication.INSTANCE.getString(R.string.live_detail_tab_recommend)
            }
        }
        StatisticManager.fqLiveApPageTabButtonClick(liveSn, liveDetailPageDataHolder?.liveDetailInfo?.getStatisticPageStatus(), tabName, xbReferrer)
        if (tabIndex >= 0){
            scrollToTab(tab)
            // The scroll runs even for the current tab, so tapping it still jumps back to its
            // section start.
            if (tabFloatCurrentIndex == tabIndex) return
            checkTabFloat()
            onSwitchTabIndicator(tabIndex)
        }
    }

    /**
     * Shows the floating bar right away instead of waiting for a scroll callback.
     */
    fun checkTabFloat(){
        if (layoutTab?.visibility != View.VISIBLE) {
            layoutTab?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
