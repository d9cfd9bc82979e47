/*
 * A fragment that shows a stock's community feed as a pager of tabs, with a collapsed header and
 * an expanded header. The arguments read in initParam decide which tabs initTabFragment builds,
 * and initViewPager and bindTabIndicator then put those same fragment and title lists into the
 * pager and the tab bar. The host drives the header state through onDoSlide and the count label
 * through onStatusCountLoaded. Expand and title clicks go to feedInteractionBridge, and refresh
 * clicks go to the list fragment of the selected tab.
 */
package com.valvolin.fq.pageui.feed

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.hud.BackgroundLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.feed.widget.FeedsViewPager
import com.valvolin.fq.pageui.stock.fragment.StockHotspotFragment
import com.valvolin.fq.util.TabIndicatorUtil

import androidx.fragment.app.FragmentStatePagerAdapter

import com.blankj.utilcode.util.StringUtils
import app.collapse.state.CollapseListener

import java.text.DecimalFormat

import net.lucode.hackware.magicindicator.MagicIndicator

import net.lucode.hackware.magicindicator.buildins.UIUtil

class FeedsInStockPageFragment : BaseSimpleFragment() {

    private val TAG = "FeedsInStockPageFragment"

    /**
     * Set by the host. When it is null, expand and title clicks only send the click tracking
     * event.
     */
    var feedInteractionBridge : CollapseListener? = null
    private var tabBar: MagicIndicator? = null
    private var viewPager: FeedsViewPager? = null
    private var iconRefresh: View? = null
    private var iconExpand: View? = null
    private var expandTitle: View? = null
    private var layoutLoadingView: BackgroundLayout? = null
    private var expandBackground: View? = null
    private var collapsedBackground: View? = null

    private var totalFeedCount: Int = 0
    private var totalCount: TextView? = null

    /**
     * These are not read from arguments, so the caller must assign them. For bizType 8, symbol
     * must be set before initView runs, because initTabFragment passes it to
     * StockHotspotFragment.newInstance.
     */
    var stockType: Int? = null
    var symbol: String? = null
    var stockName: String? = null

    private var bizType: Int = 0
    private var bizCode: String? = null
    private var topicId: Long = 0
    private var bizPageName: String? = null

    /**
     * This list is parallel to tabStringList, so the title at index i belongs to the fragment at
     * index i. Both are filled only by initTabFragment.
     */
    private var tabFragments: MutableList<BaseEventFragment> = mutableListOf()

    private var tabStringList: MutableList<String> = mutableListOf()

    /**
     * Updated by onPageSelected and read by the refresh click to choose which tab to reload.
     */
    private var currentTabIndex: Int = 0

    /**
     * Makes initViewPager run once per fragment instance, so a second initView does not replace
     * the adapter or add a second page listener.
     */
    private var isViewPagerInit = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_feeds_in_stock_page
    }

    /**
     * Missing arguments fall back to 0 or null. EXTRA_FEED_COUNT is written by newInstance but is
     * not read here.
     */
    override fun initParam() {
        XbLog.d(TAG, "FeedBottomComponent dialog initParams")
        bizType = arguments?.getInt("EXTRA_BIZ_TYPE", 0) ?: 0

        bizCode = arguments?.getString("EXTRA_BIZ_CODE")

        topicId = arguments?.getLong("EXTRA_LONG_ID",0) ?: 0

        topicId = arguments?.getLong("EXTRA_LONG_ID",0) ?: 0

        bizPageName = arguments?.getString("EXTRA_XB_PAGE_NAME")
    }

    override fun initView(view: View){
        XbLog.d(TAG, "FeedBottomComponent dialog initView")
        tabBar = view.findViewById<MagicIndicator>(R.id.tab_bar)
        viewPager = view.findViewById<FeedsViewPager>(R.id.viewpager_tabs)
        iconRefresh = view.findViewById<View>(R.id.icon_refresh)
        iconExpand = view.findViewById<View>(R.id.icon_expand)
        expandTitle = view.findViewById<View>(R.id.expand_title)
        expandBackground = view.findViewById<View>(R.id.expand_bg)
        collapsedBackground = view.findViewById<View>(R.id.widget_bg)
        totalCount = view.findViewById<TextView>(R.id.total_count)

        // The order matters: the pager adapter and the tab indicator both read tabFragments and
        // tabStringList, so those lists must be filled first.
        initTabFragment()

        initViewPager()

        bindTabIndicator()

        layoutLoadingView = view.findViewById<BackgroundLayout>(R.id.layout_loading)
        layoutLoadingView?.setBaseColorAndCornerRadius(
            ContextCompat.getColor(
                XbBaseApplication.INSTANCE,
                R.color.xbc_bg_toast_loading
            ), 10F
        )

        // Sends the module show statistic once for each initView, using the values initParam just
        // read.
        StatisticManager.communityModulePostShow(bizType, bizCode, bizPageName)
    }

    override fun initListener() {
        iconExpand?.setOnClickListener {
            feedInteractionBridge?.expand()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        iconRefresh?.setOnClickListener {
            // Indexes tabFragments directly, so currentTabIndex must stay within its size.
            // onPageSelected keeps it there.
            val fragment = tabFragments[currentTabIndex]
            if (fragment is BaseSmartListFragment<*, *, *>){
                fragment.recyclerView.scrollToPosition(0)//跳到帖子列表开头
                fragment.startRequest(HttpRequestType.LIST_REFRESH)
            }


            // Starts a new spin only if none is running, so repeated taps during the 400 ms turn
            // do not restart the rotation, although each tap still sends a new refresh request.
            if (it.animation == null || it.animation.hasEnded()) {
                val animation =
                    RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                animation.duration = 400
                animation.repeatCount = 0
                animation.interpolator = LinearInterpolator()
                // Keeps the icon at its final angle. A 360 degree turn looks the same as the
                // start, and onDoSlide clears it when the header collapses.
                animation.fillAfter = true

                it.startAnimation(animation)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        expandTitle?.setOnClickListener {
            feedInteractionBridge?.onCollapseTitleClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initTabFragment() {

        // Clears both lists so a repeated call rebuilds them rather than adding more tabs.
        tabStringList.clear()

        tabFragments.clear()

        var tempStringList = StringUtils.getStringArray(R.array.community_detail_topic_tab_tray)

        val allTabs = mutableListOf<String>()

        // Only bizType 8 gets a leading hotspot tab, taken from entry 0 of the string array. This
        // makes the feed tab index 1 instead of 0.
        if(bizType == 8) {
            // 板块
            val tabArray = tempStringList[0]
            allTabs.add(tabArray)
            tabFragments.add(StockHotspotFragment.newInstance(symbol))
        }

        // The status feed tab, from entry 1 of the array, is always added. So there are two tabs
        // for bizType 8 and one otherwise.
        val tabArray = tempStringList[1]
        allTabs.add(tabArray)
        tabFragments.add(FeedStatusFragment.newInstance(bizType, bizCode, topicId, bizPageName))
        tabStringList.addAll(allTabs)
    }

    private fun initViewPager() {
        if (isViewPagerInit) {
            return
        } else {
            isViewPagerInit = true
        }
        // Keeps every other tab alive: with 2 tabs the limit is 1. With 1 tab the value is 0,
        // which ViewPager raises to its minimum of 1.
        viewPager?.offscreenPageLimit = tabFragments.size - 1
        viewPager?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            // Returning null means the adapter stores no page state. When the fragment is
            // restored, the tabs are rebuilt from tabFragments.
            override fun saveState(): Parcelable? {
                return null
            }

            override fun getItem(pos: Int): BaseEventFragment {
                return tabFragments[pos]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int,positionOffset: Float,positionOffsetPixels: Int) {
            }

            // The modulo only changes the result when position is at or past the tab count. For
            // example, position 1 with 2 tabs stays 1.
            override fun onPageSelected(position: Int) {
                //滑动子菜单后,修改当前的tab位置,后面刷新时要用
                currentTabIndex = if (tabFragments.size >0) position % tabFragments.size else position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    private fun bindTabIndicator() {
        val tabBar = this.tabBar
        if (tabBar != null && tabBar is MagicIndicator) {
            // The tab color depends on bizType: xbc_g1 for type 8 and xbc_white for the others.
            val color: Int = if (bizType == 8) {
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g1
                    )
                } else {
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_white
                    )
                }

            TabIndicatorUtil.initGravityLeftNoScaleTabIndicator(context,
                tabStringList.toTypedArray(),
                tabFragments.toTypedArray(),
                tabBar, color, viewPager,
                15f, 0, 0,
                false, UIUtil.dip2px(requireContext(), 14.0).toFloat(), UIUtil.dip2px(requireContext(), 3.0).toFloat(), UIUtil.dip2px(requireContext(), 1.5).toFloat()
            ) { position ->
                if (position >= 0 && position < tabStringList.size) {

                }
            }
        }
    }

    /**
     * Any rate other than exactly 1F shows the collapsed header and hides refresh, clearing its
     * spin. Only 1F shows the expanded header with refresh and without the expand icon. The view
     * and slideByOutsideView arguments are ignored.
     */
    fun onDoSlide(view: View, rate: Float, slideByOutsideView: Boolean) {
        if (rate != 1F) {
            expandBackground?.visibility = View.GONE
            collapsedBackground?.visibility = View.VISIBLE
            iconExpand?.visibility = View.VISIBLE
            iconRefresh?.clearAnimation()
            iconRefresh?.visibility = View.GONE
        } else {
            expandBackground?.visibility = View.VISIBLE
            collapsedBackground?.visibility = View.GONE
            iconExpand?.visibility = View.GONE
            iconRefresh?.visibility = View.VISIBLE
        }
    }

    fun onStateChanged(view: View, state: Int) {
    }

    /**
     * Stores the count and shows it in parentheses, hiding the label when count is 0 or less.
     */
    @SuppressLint("SetTextI18n")
    fun onStatusCountLoaded(count: Int) {
        totalFeedCount = count

        // Examples: 500 gives "500", 5000 gives "999+", 12345 gives 1.2345, formatted as "1.2",
        // and 15000 gives "1.5". No unit is appended to the last case.
        val countStr = when {
            count < 0 -> {
                ""
            }
            count < 1000 -> {
                count.toString()
            }
            count < 10000 -> {
                "999+"
            }
            else -> {
                val format = DecimalFormat("0.0")
                format.format(count * 1F / 10000)
            }
        }

        totalCount?.text =  "($countStr)"
        // A negative count produces "()" and 0 produces "(0)", but both are hidden by this check.
        totalCount?.visibility = if(count > 0) View.VISIBLE else View.GONE

    }

    companion object{
        /**
         * All values go into the arguments bundle under the keys that initParam reads. Symbol and
         * the other public vars must be set separately on the returned fragment.
         */
        fun newInstance(
            bizType: Int = 0,
            bizCode: String? = null,
            topicId: Long = 0L,
            bizPageName: String? = null,
            feedCount: Long = 0L
        ): FeedsInStockPageFragment {
            val fragment = FeedsInStockPageFragment()
            val bundle = Bundle()
            bundle.putInt("EXTRA_BIZ_TYPE", bizType)
            bundle.putString("EXTRA_BIZ_CODE", bizCode)
            bundle.putString("EXTRA_XB_PAGE_NAME", bizPageName)
            bundle.putLong("EXTRA_LONG_ID", topicId)
            bundle.putLong("EXTRA_FEED_COUNT", feedCount)
            fragment.arguments = bundle
            return fragment
        }
    }
}
